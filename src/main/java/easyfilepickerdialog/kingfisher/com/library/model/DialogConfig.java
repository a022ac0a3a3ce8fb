// Part of the file-picker library easyfilepickerdialog.kingfisher.com.library, which no registry serves,
// so the app carries it in its sources.
package easyfilepickerdialog.kingfisher.com.library.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What a FilePickerDialogFragment offers: where browsing starts, which file types are listed,
 * whether several entries may be chosen and whether folders may be chosen too.
 */
public class DialogConfig implements Serializable {

    private final boolean multipleSelect;
    private final boolean folderSelect;
    private final String initialDirectory;
    private final List<SupportFile> supportFiles;

    private DialogConfig(Builder builder) {
        this.multipleSelect = builder.multipleSelect;
        this.folderSelect = builder.folderSelect;
        this.initialDirectory = builder.initialDirectory;
        this.supportFiles = Collections.unmodifiableList(new ArrayList<>(builder.supportFiles));
    }

    public boolean isMultipleSelect() {
        return multipleSelect;
    }

    public boolean isFolderSelect() {
        return folderSelect;
    }

    public String getInitialDirectory() {
        return initialDirectory;
    }

    public List<SupportFile> getSupportFiles() {
        return supportFiles;
    }

    public static class Builder {
        private boolean multipleSelect;
        private boolean folderSelect;
        private String initialDirectory = "/";
        private List<SupportFile> supportFiles = new ArrayList<>();

        public Builder enableMultipleSelect(boolean enable) {
            this.multipleSelect = enable;
            return this;
        }

        public Builder enableFolderSelect(boolean enable) {
            this.folderSelect = enable;
            return this;
        }

        public Builder initialDirectory(String path) {
            this.initialDirectory = path;
            return this;
        }

        public Builder supportFiles(SupportFile... files) {
            this.supportFiles = Arrays.asList(files);
            return this;
        }

        public DialogConfig build() {
            return new DialogConfig(this);
        }
    }
}
