/*
 * Wraps a file under /proc as a File whose text is read once at construction into content, so
 * later reads use that snapshot. Parceling writes the absolute path and then the content, and the
 * Parcel constructor reads them back in that order; subclasses extend both with their own data.
 */
package cn.galbelor.zuiyouLite.common.process.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Basic wrapper for a file in <code>/proc/</code>
 */
@Keep
public class ProcFile extends File implements Parcelable {

	/**
	 * The file contents of this {@link ProcFile}
	 */
	public final String content;

	/**
	 * The whole file is read eagerly; an IOException from readFile propagates, so no instance
	 * exists for an unreadable path.
	 */
	protected ProcFile(String path) throws IOException {
		super(path);
		content = readFile(path);
	}

	/**
	 * Must read in the same order writeToParcel writes: path first, then content.
	 */
	protected ProcFile(Parcel in) {
		super(in.readString());
		content = in.readString();
	}

	/**
	 * Joins lines with single newlines and no trailing one, so lines "a" and "b" give "a\nb" and
	 * an empty file gives an empty string.
	 */
	static String readFile(String path) throws IOException {
		BufferedReader reader = null;
		try {
			StringBuilder sb = new StringBuilder();
			reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            String separator = "";
            while (line != null) {
                sb.append(separator).append(line);
                separator = "\n";
                line = reader.readLine();
            }
			return sb.toString();
		} finally {
            // The reader is closed even when reading fails, and errors from close are swallowed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
		}
	}

	/**
	 * @return the character length of this file
	 */
	@Override
	public long length() {
		// this does not represent the actual bytes of this file
		return content.length();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getAbsolutePath());
		dest.writeString(content);
	}

	public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {
        @Override
        public ProcFile createFromParcel(Parcel in) {
            return new ProcFile(in);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };
}
