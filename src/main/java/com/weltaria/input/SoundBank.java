package com.weltaria.input;

import com.weltaria.app.LauncherBase;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The <b>SoundBank</b> loads and plays the audio clips of a game.
 */
public abstract class SoundBank {

	private LauncherBase app;
	private AudioClip[] clips;
	
	/**
	 * If this is false, clips are not played.
	 */
	private boolean enabled;
	
	
	public SoundBank(GameCanvas canvas) {
		
		this.app = canvas.getApp();
		clips = new AudioClip[clipCount() + 1];
		
		// Load one clip file per index
		for (int i = 0; i < clipCount() + 1; i++) {
			File f = new File(unscramble("") 
					+ app.getConfigFileName() + "" + i + unscramble(""));
			URL u;
			
			try {
				u = f.toURL();
			}
			catch (MalformedURLException mue) {
				return;
			}
			clips[i] = Applet.newAudioClip(u);
		}
		
		clips[0].play();
		clips[0].stop();
	}

	
	public void stopAll() {
		
		for (int i = 0; i < clips.length; i++) {
			clips[i].stop();
		}
	}
	

	/**
	 * Plays the given clip. If sound is disabled or the index is invalid,
	 * nothing happens.
	 */
	public void playClip(int clip) {
		
		if (!enabled) return;
		if ((clip < 1) || (clip >= clips.length)) return;
				
		clips[clip].play();		
	}
	

	public abstract int clipCount();


	public void stopClip(int clip) {
		
		if ((clip < 1) || (clip >= clips.length)) return;
		
		clips[clip].stop();
	}

	
	/**
	 * Enables or disables sound; disabling stops the clips. 
	 */
	public void setEnabled(boolean state) {
		
		enabled = state;
		
		// Stop all clips -------
		if (!enabled) {
			for (int i = 1; i <= clipCount(); i++) {
				stopClip(i);
			}
		}
	}
	
	
	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String unscramble(String in) {
		char[] inputChar = in.toCharArray();
		
		for (int i = 0, j = 0; i < inputChar.length; i++, j = (j + 1) % 5) {    
			inputChar[i] = (char) (inputChar[i] ^ ((j % 5 == 0) ? '\\' : ((j % 5 == 1) ? 'U' : ((j % 5 == 2) ? '[' : ((j % 5 == 3) ? '\n' : 'u')))));
		}
		
		return new String(inputChar);
	}
}
