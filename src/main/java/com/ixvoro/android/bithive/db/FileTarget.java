/*
 * One file path that belongs to a job record, linked through recordId; equality and hashing use
 * only the row id.
 */
package com.ixvoro.android.bithive.db;

public class FileTarget {

    public long id;

    public String path;

    public long recordId;

    @Override
    public boolean equals(Object obj) {
        return (obj == this)
                || ((obj instanceof FileTarget)
                && (this.id == ((FileTarget) obj).id));
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its two halves; for example, id 5 gives 5.
        return (int) (id ^ (id >>> 32));
    }
}
