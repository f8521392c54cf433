/*
 * Lets an object report a table suffix as a string.
 */
package com.cyrirex.domain;

public interface TableSuffix {
    public String getTableSuffix();
}
