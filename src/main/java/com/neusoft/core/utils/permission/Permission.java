/*
 * Immutable value pairing a permission name with whether it was granted. Equality and hashing both
 * use the pair, so the same name with different grant results gives two distinct keys in
 * hash-based collections.
 */
package com.neusoft.core.utils.permission;

/**
 * 权限请求
 *
 */
public class Permission {

    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {

        // 比较自身
        if (this == o) {
            return true;
        }

        // 比较 null 对象
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // 比较属性
        Permission that = (Permission) o;
        if (granted != that.granted) {
            return false;
        }
        // The name must be non-null, since both equals and hashCode call methods on it.
        return name.equals(that.name);
    }

    // 属性 hash，为了HashMap中 存取的时候有用，在同一属性下获得相同的hashcode
    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Example: if the name hashes to h, granted true gives 31*h+1 and false gives 31*h.
        return 31 * result + (granted ? 1 : 0);
    }

    @Override
    public String toString() {
        return "Permission{" + "name='" + name + '\'' + ", granted=" + granted + '}';
    }
}
