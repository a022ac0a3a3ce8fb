// Part of the file-picker library easyfilepickerdialog.kingfisher.com.library, which no registry serves,
// so the app carries it in its sources.
package easyfilepickerdialog.kingfisher.com.library.model;

import java.io.Serializable;

/**
 * A file type the picker offers: its extension with the dot (".pdf") and the drawable shown
 * beside such files, or 0 for none.
 */
public class SupportFile implements Serializable {

    private final String extension;
    private final int icon;

    public SupportFile(String extension, int icon) {
        this.extension = extension;
        this.icon = icon;
    }

    public String getExtension() {
        return extension;
    }

    public int getIcon() {
        return icon;
    }

    /** Case-insensitive: "PHOTO.JPG" matches ".jpg". */
    public boolean matches(String fileName) {
        return fileName.toLowerCase().endsWith(extension.toLowerCase());
    }
}
