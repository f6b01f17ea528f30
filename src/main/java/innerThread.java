/**
 * Thread subclass that only gives each instance a fixed name at construction.
 */
class innerThread extends Thread {
	public innerThread() {
                super("HyperDog");
	}
}
