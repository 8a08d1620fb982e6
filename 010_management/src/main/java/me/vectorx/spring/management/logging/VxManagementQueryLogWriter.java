/*
 * Records executed database queries as history rows. The framework offers each statement id to
 * support(), then calls writeLog() with the original and executed query text and the elapsed
 * milliseconds. Each row gets a key from the history mapper and is inserted in a transaction on
 * the framework data source.
 */
package me.vectorx.spring.management.logging;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.core.utils.VxStringUtils;
import me.vectorx.spring.data.logging.query.VxQueryLogWriter;
import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.data.utils.VxTransactionUtils;
import me.vectorx.spring.management.mappers.VxSysDbmsQryHisMapper;
import me.vectorx.spring.management.models.VxSysDbmsQryHistEntity;

@Slf4j
public class VxManagementQueryLogWriter implements VxQueryLogWriter {

	@Override
	public boolean support(String statement) {
		// Statements matching the management mappers pattern are refused. That pattern covers the
		// history mapper used in writeLog, so the history insert is not itself logged.
		if(VxStringUtils.matchWildCard(statement, "me.vectorx.spring.management.mappers.*")){
			return false;
		}

		return true;
	}

	@Override
	public void writeLog(String statement, String orgCont, String execCont, long ms) {
		// Runs on the framework data source. Any exception is caught and logged inside the
		// callback, so a failed history insert is not rethrown to the query that triggered it.
		VxTransactionUtils.execute(
			status -> {
				try {
					// Fetches the next history id first, because the row needs its key before the
					// insert.
					int historyId = VxMapperManager.get(VxSysDbmsQryHisMapper.class).selectKey();
					VxSysDbmsQryHistEntity historyData = VxSysDbmsQryHistEntity.builder()
						.procId(VxProcessInfoUtils.getCurrentProcessId())
						.reqId(VxProcessInfoUtils.getCurrentRequestId())
						.dbmsQryHistId(historyId)
						.orgQryCont(orgCont)
						.execQryCont(execCont)
						.procMs("" + ms)
						.build();

					VxMapperManager.get(VxSysDbmsQryHisMapper.class).insert(historyData);
				}catch (Exception e){
					log.error(e.getMessage(), e);
				}

				return null;
			}, null, VxTransactionUtils.TransactionExecuteOption.withFrameworkDataSource()
		);

	}
}
