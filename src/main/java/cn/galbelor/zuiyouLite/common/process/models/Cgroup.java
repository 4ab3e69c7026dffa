package cn.galbelor.zuiyouLite.common.process.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

@Keep
public final class Cgroup extends ProcFile {

	/**
	 * A list of control groups as parsed from /proc/$PID/cgroup
	 */
	public final ArrayList<ControlGroup> groups;

	/**
	 * Reads the whole file now; lines ControlGroup rejects with an exception are dropped, so
	 * groups can be empty.
	 */
	private Cgroup(String path) throws IOException {
		super(path);
		String[] lines = content.split("\n");
		groups = new ArrayList<>();
		for (String line : lines) {
            try {
                groups.add(new ControlGroup(line));
			} catch (Exception ignored) {
            }
        }
	}

	/**
	 * Reads and parses cgroup data for a given process ID.
	 *
	 * @param pid the numerical process id
	 *
	 * @return a new Cgroup instance
	 * @throws IOException if there is a problem reading the cgroup file
	 */
	public static Cgroup get(int pid) throws IOException {
		// Locale.ENGLISH keeps ASCII digits in the pid path.
		return new Cgroup(String.format(Locale.ENGLISH, "/proc/%d/cgroup", pid));
	}

	/**
	 * Gets the first {@link ControlGroup} that contains the desired subsystem.
	 *
	 * @param subsystem the css group sub system
	 *
	 * @return the corresponding cgroup for the subsystem
	 */
	public ControlGroup getGroup(String subsystem) {
		// Subsystems are comma-separated and must match exactly; returns the first match, or null
		// if none.
		for (ControlGroup group : groups) {
			String[] subs = group.subsystems.split(",");
			for (String sub : subs) {
                if (sub.equals(subsystem)) {
                    return group;
                }
			}
		}
		return null;
	}

    /**
     * Reads in the order writeToParcel writes: ProcFile fields first, then the group list.
     */
    private Cgroup(Parcel in) {
        super(in);
        groups = in.createTypedArrayList(ControlGroup.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(groups);
    }

	public static final Parcelable.Creator<Cgroup> CREATOR = new Parcelable.Creator<Cgroup>() {
        @Override
        public Cgroup createFromParcel(Parcel in) {
            return new Cgroup(in);
        }

        @Override
        public Cgroup[] newArray(int size) {
            return new Cgroup[size];
        }
    };
}
