// Stand-in: a support-library class that arouter-api 1.5.2 calls (the app is on androidx).
package android.support.v4.app;

/** Stand-in: arouter-compiler 1.5.2 looks this type up (NPE without it); arouter-api instanceof-checks it. */
public class Fragment {
    public void setArguments(android.os.Bundle args) {}
}
