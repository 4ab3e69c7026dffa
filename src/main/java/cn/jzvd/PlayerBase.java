package cn.jzvd;

/**
 * Shared state of the player backends: the data source, extra arguments and the looping flag.
 */
public abstract class PlayerBase {
    /**
     * Backends use its toString() as the media URL.
     */
    public Object dataSource;
    public boolean looping;
    public Object[] extraArgs;
}
