package so.swing.filelist;

/**
 * Which play buttons of a {@link KFileList} the selected rows allow.
 */
public class PlayButtons
{
  private final boolean play;

  private final boolean pause;

  private final boolean stop;

  public PlayButtons(boolean play, boolean pause, boolean stop)
  {
    this.play = play;
    this.pause = pause;
    this.stop = stop;
  }

  public boolean canPlay()
  {
    return play;
  }

  public boolean canPause()
  {
    return pause;
  }

  public boolean canStop()
  {
    return stop;
  }
}
