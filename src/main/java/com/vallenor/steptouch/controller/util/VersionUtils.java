/*
 * Wraps a dotted numeric version string and orders versions part by part as integers, with missing
 * trailing parts counted as zero.
 */
package com.vallenor.steptouch.controller.util;

public class VersionUtils implements Comparable<VersionUtils> {


    public static final int IS_LESS_THAN = -1;
    public static final int IS_EQUALS = 0;
    public static final int IS_GREATER_THAN = 1;

    private String version;

    public final String get() {
        return this.version;
    }
    /**
     * A null version is accepted and left unset; any other string must be digits separated by
     * single dots, such as 1.10.3, or construction throws.
     */
    public VersionUtils(String version) {

        if(version == null) {
            return;
        }

        if(!version.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException("Invalid version format");}
            this.version = version;
    }

    @Override
    public int compareTo(VersionUtils that) {
        if (that== null) {
            return IS_GREATER_THAN;
        }

        try {
            String[] thisParts = this.get().split("\\.");
            String[] thatParts = that.get().split("\\.");
            int length = Math.max(thisParts.length, thatParts.length);

            for (int i = 0; i < length; i++) {
                int thisPart = i < thisParts.length ?
                        Integer.parseInt(thisParts[i]) : 0;
                int thatPart = i < thatParts.length ?
                        Integer.parseInt(thatParts[i]) : 0;

                if (thisPart < thatPart) {
                    return IS_LESS_THAN;
                }
                if (thisPart > thatPart) {
                    return IS_GREATER_THAN;
                }
            }
            return IS_EQUALS;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return IS_LESS_THAN;
    }

    @Override
    public boolean equals(Object that) {

        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        try {
            if (this.getClass() != that.getClass()) {
                return false;
            }
            return this.compareTo((VersionUtils) that) == IS_EQUALS;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
