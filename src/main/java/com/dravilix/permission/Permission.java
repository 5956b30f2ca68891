package com.dravilix.permission;

/**
 * Permission data.
 */
public class Permission {
    /**
     * name of the permission.
     */
    public final String name;

    /**
     * state of the permission,{@code true} if it is granted, {@code false} otherwise.
     */
    public final boolean granted;

    /**
     * state of the permission,{@code true} for a denial, {@code false} for a denial and "Never ask again" is checked.
     */
    public final  boolean shouldShowRequestPermissionRationale;

    /**
     * The rationale flag defaults to false.
     */
    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    public Permission(String name, boolean granted,boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale =shouldShowRequestPermissionRationale;
    }



    /**
     * Compares all three fields. name must be non-null, since both equals and hashCode call
     * methods on it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        return granted == that.granted &&
                shouldShowRequestPermissionRationale == that.shouldShowRequestPermissionRationale &&
                name.equals(that.name);

    }

    @Override
    public int hashCode() {
        // Uses a multiplier of 31 over the same fields as equals, so equal objects hash equally.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}
