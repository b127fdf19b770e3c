package com.bravizo.reader.util.ok;

/**
 * The callback type the sync code hands to DocumentApi.
 */
public interface OkCallback<T> extends ResultCallback<T> {
}
