/*
 * Holds one saved download, its content URI, its final display name and its MIME type, as a value
 * compared field by field.
 */
package app.download;

import android.net.Uri;

import java.util.Objects;

// A file saved to Downloads: the URI to open it by, its name and its MIME type.
public final class SavedFile {
    public final Uri uri;
    public final String name;
    public final String mime;

    public SavedFile(Uri uri, String name, String mime) {
        this.uri = uri;
        this.name = name;
        this.mime = mime;
    }

    /**
     * Equal only to another SavedFile whose URI, name and MIME all match; null fields compare
     * equal to null.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SavedFile)) {
            return false;
        }
        SavedFile other = (SavedFile) o;
        if (!Objects.equals(this.uri, other.uri)) {
            return false;
        }
        if (!Objects.equals(name, other.name)) {
            return false;
        }
        if (!Objects.equals(mime, other.mime)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines as (uri·31 + name)·31 + mime. It calls hashCode on each field directly, so all
        // three must be non-null here.
        int result = uri.hashCode() * 31;
        result = (name.hashCode() + result) * 31;
        return mime.hashCode() + result;
    }

    @Override
    public final String toString() {
        // The label printed is "Saved", not the class name.
        return "Saved(uri=" + uri + ", name=" + name + ", mime=" + mime + ")";
    }
}
