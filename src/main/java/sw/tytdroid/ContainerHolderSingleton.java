package sw.tytdroid;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Holds the Tag Manager container once it has loaded.
 */
public class ContainerHolderSingleton {

	/**
	 * Static, so shared by the whole process; null until setContainerHolder is called.
	 */
	private static ContainerHolder containerHolder;

	private ContainerHolderSingleton() {
	}

	public static ContainerHolder getContainerHolder() {
		return containerHolder;
	}

	public static void setContainerHolder(ContainerHolder c) {
		containerHolder = c;
	}
}
