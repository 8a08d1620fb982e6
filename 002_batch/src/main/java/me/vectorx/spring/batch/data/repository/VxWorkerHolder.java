/*
 * Holds one mutable worker reference with plain get and set; it stays null until set is called.
 */
package me.vectorx.spring.batch.data.repository;

import me.vectorx.spring.batch.model.VxWorker;

public class VxWorkerHolder {
    private VxWorker worker;

    public VxWorker get() {
        return this.worker;
    }

    public void set(VxWorker worker) {
        this.worker = worker;
    }
}
