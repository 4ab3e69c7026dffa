/*
 * Parses one cgroup line and keeps only its subsystem list, which it carries across processes as a
 * Parcelable.
 */
package cn.galbelor.zuiyouLite.common.process.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of /proc/PID/cgroup: "id:subsystems:group".
 */
public class ControlGroup implements Parcelable {

    /**
     * Comma-separated subsystem names, e.g. "cpu,cpuacct".
     */
    public final String subsystems;

    /**
     * Throws on a line that is not three ':'-separated fields with a numeric id.
     */
    public ControlGroup(String line) throws NumberFormatException, IndexOutOfBoundsException {
        // Limit 3 keeps any ':' in the group path inside the last field: "4:cpu,cpuacct:/a:b"
        // gives "4", "cpu,cpuacct" and "/a:b".
        String[] fields = line.split(":", 3);
        // Only checks that the id is numeric; the parsed value is dropped.
        Integer.parseInt(fields[0]);
        // A line with no ':' fails here with ArrayIndexOutOfBoundsException, a subclass of the
        // declared IndexOutOfBoundsException.
        subsystems = fields[1];
        if (fields.length < 3) {
            throw new IndexOutOfBoundsException("no group in " + line);
        }
    }

    protected ControlGroup(Parcel in) {
        subsystems = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only subsystems is written, matching the single read in the Parcel constructor.
        dest.writeString(subsystems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ControlGroup> CREATOR = new Parcelable.Creator<ControlGroup>() {
        @Override
        public ControlGroup createFromParcel(Parcel in) {
            return new ControlGroup(in);
        }

        @Override
        public ControlGroup[] newArray(int size) {
            return new ControlGroup[size];
        }
    };
}
