/* Stand-in for xUtils 2's DbException (not served): a database call failed. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
