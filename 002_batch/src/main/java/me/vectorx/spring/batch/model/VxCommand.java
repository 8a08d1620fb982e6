/*
 * Holds a command telling workers to start or stop one task instance, built by of from the task's
 * worker list and the instance's status code.
 */
package me.vectorx.spring.batch.model;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.collections4.ListUtils;

@Getter
@Setter
@ToString
public class VxCommand {

    private String commandId;
    private String name;
    private String status;

    private String taskInstanceId;
    private String taskId;

    private List<String> workerIdList;

    public static final String NAME_TASK_START = "TaskStart";
    public static final String NAME_TASK_STOP = "TaskStop";


    public static VxCommand of(VxTaskDetail task, VxTaskInstance taskInstance) {

        String commandName;

        // WORK_READY yields TaskStart and STOP_READY yields TaskStop; any other state throws a
        // RuntimeException before an object is built.
        switch (VxTaskInstanceState.findByCode(taskInstance.getStatusCd())) {
            case WORK_READY:
                commandName = NAME_TASK_START;
                break;
            case STOP_READY:
                commandName = NAME_TASK_STOP;
                break;
            default:
                throw new RuntimeException("Command를 생성할 수 있는 상태가 아닙니다.");
        }

        VxCommand result = new VxCommand();

        // A fresh random UUID per call keeps separate commands for the same instance apart.
        result.setCommandId(UUID.randomUUID().toString());
        result.setName(commandName);

        result.setTaskId(taskInstance.getTaskId());
        result.setTaskInstanceId(taskInstance.getTaskInstanceId());

        // A null worker list becomes empty, and the read-only wrapper stops callers from adding or
        // removing workers through the command.
        result.setWorkerIdList(Collections.unmodifiableList(ListUtils.defaultIfNull(task.getWorkerList(), Collections.emptyList())));

        return result;
    }

    public static VxCommand newInstanceWithTask(VxTask task) {

        VxCommand result = new VxCommand();



        return result;
    }


}
