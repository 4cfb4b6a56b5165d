package so.swing;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads icons from the class path.
 */
public class IconResourcer {

	private IconResourcer() {
		super();
	}

	/**
	 * @return the icon of the class path resource at path, described by its URL, or null where
	 *         there is none
	 */
	public static ImageIcon getIcon(String path) {
		URL url = IconResourcer.class.getClassLoader().getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
