package norveren;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * The background music of Options > Music. The sound file is a blank placeholder. A system
 * without a sound device is reported, not thrown.
 */
public class JBeesAudio
{
	private Clip clip;

	public void init()
	{
		try
		{
			clip=AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(JBeesAudio.class.getResource("sounds/music.wav")));
			clip.loop(Clip.LOOP_CONTINUOUSLY);
		}catch(Exception e)
		{
			clip=null;
			System.err.println("No music: "+e.getMessage());
		}
	}
	public void destroy()
	{
		if(clip!=null)
		{
			clip.stop();
			clip.close();
			clip=null;
		}
	}
}
