/*
 * Connects this game to the ObservingClient framework by supplying a PacketFactory codec, protocol
 * version 1, a Toolbar sound bank and a WorldScreen as the first scene. initWorld builds the
 * shared Skin from the resource archive, so it must run before createInitialScene, or the
 * WorldScreen gets a null skin.
 */
package com.weltaria.crosswise.game;

import app.client.Codec;
import com.lanvitec.archive.ArchiveReader;
import com.weltaria.app.LauncherBase;
import com.weltaria.crosswise.board.Playable;
import com.weltaria.crosswise.net.packet.PacketFactory;
import com.weltaria.input.Display;
import com.weltaria.input.ObservingClient;
import com.weltaria.input.Scene;
import com.weltaria.input.SoundBank;

public class GameApp extends ObservingClient implements Playable {

	private Skin skin;

	public GameApp(LauncherBase launcher) {
		super(launcher);
	}

	protected Codec createProtocol() {
		return new PacketFactory();
	}

	public String getTitle() {
		return "";
	}

	protected int getProtocolVersion() {
		return 1;
	}

	protected void initWorld(ArchiveReader resources) {
		skin = new Skin(resources);
	}

	protected Scene createInitialScene(Display display) {
		return new WorldScreen(display, skin, true);
	}

	protected SoundBank createSoundBank() {
		return new Toolbar(this);
	}
}
