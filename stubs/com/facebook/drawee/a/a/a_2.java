// Stand-in for the image library's entry point (not served), under the names the app's files
// use: a_2.a.b() starts a new controller builder.
package com.facebook.drawee.a.a;

public final class a_2 {
    public static final a_2 a = new a_2();

    private a_2() {
    }

    public c_2 b() {
        return new c_2();
    }
}
