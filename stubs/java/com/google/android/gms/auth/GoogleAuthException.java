// Stand-in for Play services' checked auth error.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
}
