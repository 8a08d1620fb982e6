/*
 * Mutable wrapper around a single VxManager reference, set in the constructor or later through
 * set. get returns null until a manager is set.
 */
package me.vectorx.spring.batch.data.repository;

import me.vectorx.spring.batch.model.VxManager;

public class VxManagerHolder {

    private VxManager manager;

    public VxManagerHolder() {
    }

    public VxManagerHolder(VxManager manager) {
        this.manager = manager;
    }

    public void set(VxManager manager) {
        this.manager = manager;
    }

    public VxManager get() {
        return manager;
    }

}
