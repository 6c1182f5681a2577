/*
 * A Supplier whose get returns the name given at construction, by way of getName.
 */
package com.lorromex.common;

class NamedSupplier implements Supplier {
    final TmpDir dir;
    final String name;

    NamedSupplier(TmpDir dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public Object get() {
        return getName();
    }
}
