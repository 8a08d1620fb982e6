/*
 * Keeps commands in an in-memory synchronized list. register gives each command a random UUID id
 * and appends it, find filters by worker and command name and then pages the result, and delete
 * removes by id.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import me.vectorx.spring.batch.model.VxCommand;
import me.vectorx.spring.batch.model.VxCommandFilter;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxWorker;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.RowBounds;
import org.springframework.util.ObjectUtils;

public class VxCommandLocalRepository implements VxCommandRepository {

    /**
     * Every caller shares this list. Single add and remove calls lock it on their own, but
     * streaming over it needs the explicit lock that find takes.
     */
    private List<VxCommand> commandList = Collections.synchronizedList(new LinkedList<>());

    @Override
    public void register(VxCommand command) {
        command.setCommandId(UUID.randomUUID().toString());
        commandList.add(command);
    }

    @Override
    public List<VxCommand> find(VxCommandFilter filter, RowBounds rowBounds) {
        synchronized (commandList) {
            // A command matches when the filter names no worker, the command lists no workers, or
            // its list holds the filter's worker. A null or empty name list matches every name.
            // Paging skips the RowBounds offset and keeps at most its limit.
            return commandList.stream()
                    .filter(each -> StringUtils.isEmpty(filter.getWorkerId()) || each.getWorkerIdList().isEmpty() || each.getWorkerIdList().contains(filter.getWorkerId()))
                    .filter(each -> ObjectUtils.isEmpty(filter.getCommandNameList()) || filter.getCommandNameList().contains(each.getName()))
                    .skip(rowBounds.getOffset())
                    .limit(rowBounds.getLimit())
                    .collect(Collectors.toList());
        }
    }

    @Override
    public void delete(VxCommand command) {
        commandList.removeIf(each -> StringUtils.equals(each.getCommandId(), command.getCommandId()));
    }

    @Override
    public VxCommand poll(VxManager manager, VxWorker worker) {
        return null;
    }
}
