/*
 * Storage contract for commands. find pages through the commands that match a filter, register and
 * delete add or remove a single command, and poll asks a manager for a worker's command.
 */
package me.vectorx.spring.batch.data.repository;

import java.util.List;

import me.vectorx.spring.batch.model.VxCommand;
import me.vectorx.spring.batch.model.VxCommandFilter;
import me.vectorx.spring.batch.model.VxManager;
import me.vectorx.spring.batch.model.VxWorker;

import org.apache.ibatis.session.RowBounds;

public interface VxCommandRepository {

    List<VxCommand> find(VxCommandFilter filter, RowBounds rowBounds);

    void register(VxCommand command);

    void delete(VxCommand command);

    VxCommand poll(VxManager manager, VxWorker worker);
}
