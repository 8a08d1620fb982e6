package me.vectorx.spring.data.utils.procedure;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.core.exception.VxException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * A stored-procedure call through VxProcedureManager on H2, with the parameter list given in the
 * options (H2 has none of the vendor catalogs the managers read).
 */
public class VxProcedureManagerTest {

    static DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:procedure;DB_CLOSE_DELAY=-1", "sa", "");

    /** H2 alias body: amount plus bonus, a missing bonus counts as 0 */
    public static int addBonus(Integer amount, Integer bonus) {
        return amount + (bonus == null ? 0 : bonus);
    }

    /** H2 alias body (runs on the calling thread): 1 when the call runs inside a Spring-managed transaction */
    public static int inTransaction(Integer dummy) {
        return TransactionSynchronizationManager.isActualTransactionActive() ? 1 : 0;
    }

    @BeforeAll
    static void createProcedure() {
        new JdbcTemplate(dataSource).execute("CREATE ALIAS ADD_BONUS FOR \"" + VxProcedureManagerTest.class.getName() + ".addBonus\"");
        new JdbcTemplate(dataSource).execute("CREATE ALIAS IN_TRANSACTION FOR \"" + VxProcedureManagerTest.class.getName() + ".inTransaction\"");
    }

    private static VxProcedureCallOptions.VxProcedureCallOptionsBuilder<Map<String, Object>> options(Object parameter) {
        return VxProcedureCallOptions.<Map<String, Object>>builder()
                .procedureName("ADD_BONUS")
                .sqlParameters(Arrays.asList(new SqlParameter("AMOUNT", Types.INTEGER), new SqlParameter("BONUS", Types.INTEGER)))
                .parameter(parameter);
    }

    @Test
    @SuppressWarnings("unchecked")
    void procedureIsCalledWithMappedParameters() {
        VxProcedureManager manager = new VxMySqlProcedureManager(dataSource);

        // keys match the declared names ignoring case; the missing BONUS goes in as null
        VxProcedureCallResult<Map<String, Object>> result = manager.call(options(Collections.singletonMap("amount", 40))
                .returnKeyConverters(Collections.singletonList(key -> key.startsWith("#result-set") ? "rows" : key))
                .build());

        List<Map<String, Object>> rows = (List<Map<String, Object>>) result.getResult().get("rows");
        assertThat(rows).hasSize(1);
        assertThat(rows.get(0).values()).containsExactly(40);

        Map<String, Object> withBonus = manager.call(options(Map.of("AMOUNT", 40, "bonus", 2)).build()).getResult();
        assertThat(((List<Map<String, Object>>) withBonus.get("#result-set-1")).get(0).values()).containsExactly(42);
    }

    @Test
    @SuppressWarnings("unchecked")
    void postgreManagerCallsInsideATransaction() {
        // PostgreSQL refcursors need the call inside a transaction; the brace-less call string runs on H2 too
        Map<String, Object> result = new VxPostgreProcedureManager(dataSource).call(VxProcedureCallOptions.<Map<String, Object>>builder()
                .procedureName("IN_TRANSACTION")
                .sqlParameters(Collections.singletonList(new SqlParameter("DUMMY", Types.INTEGER)))
                .build()).getResult();
        assertThat(((List<Map<String, Object>>) result.get("#result-set-1")).get(0).values()).containsExactly(1);
    }

    @Test
    void failedCallIsDataAccessError() {
        VxProcedureManager manager = new VxMySqlProcedureManager(dataSource);
        assertThatThrownBy(() -> manager.call(options(null).procedureName("NO_SUCH_PROC").build()))
                .isInstanceOf(VxException.class).extracting("code").isEqualTo("FD06");
    }
}
