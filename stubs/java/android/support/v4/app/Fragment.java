// Stands in for android.support.v4.app.Fragment (support-v4): the framework's android.app.Fragment,
// whose lifecycle, arguments, resources and startActivity/startActivityForResult the app uses as
// they are. A result asked for through the fragment's own startActivityForResult comes back to the
// fragment's onActivityResult, as on a device.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
