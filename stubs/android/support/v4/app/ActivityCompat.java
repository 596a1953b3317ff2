/*
 * Stand-in for the support library's ActivityCompat, which is served only inside AARs: just the
 * callback interface the project implements.
 */
package android.support.v4.app;

public class ActivityCompat {
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
