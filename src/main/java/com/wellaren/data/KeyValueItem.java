/*
 * Mutable pair of strings, key and value, both null until assigned.
 */
package com.wellaren.data;

public final class KeyValueItem {
    public String key;
    public String value;
}
