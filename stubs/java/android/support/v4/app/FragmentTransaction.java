// Stands in for android.support.v4.app.FragmentTransaction (support-v4): hands each step on to
// the framework's android.app.FragmentTransaction.
package android.support.v4.app;

/**
 * Concrete here; the support library's FragmentTransaction is abstract, implemented by its
 * manager.
 */
public class FragmentTransaction {

	private final android.app.FragmentTransaction transaction;

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		transaction.add(containerViewId, fragment);
		return this;
	}

	public FragmentTransaction hide(Fragment fragment) {
		transaction.hide(fragment);
		return this;
	}

	public FragmentTransaction show(Fragment fragment) {
		transaction.show(fragment);
		return this;
	}

	public int commit() {
		return transaction.commit();
	}
}
