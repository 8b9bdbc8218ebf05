/*
 * Loads ten short clips into one SoundPool and plays them by enum value. It keeps the stream ID
 * that each play returns so the stream can be stopped later. Every play first stops the intro and
 * is skipped while MainController.MusicOff is set, so the mute flag silences effects as well as
 * music. StopAll stops the stream last started for each clip.
 */
package helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import obnotix.chinchonhd.MainController;
import obnotix.chinchonhd.R;

public class SoundHelper
{
	private SoundPool sounds;
	/**
	 * Sound IDs returned by load; play takes these, not resource IDs.
	 */
	private int intro;
	private int next;
	private int back;
	private int card;
	private int cardSelect;
	private int alert;
	private int deal;
	private int ganaste;
	private int perdiste;
	private int win;
	
	/**
	 * Stream IDs from the last play of each clip. They stay 0 until then, and SoundPool.play also
	 * returns 0 when it fails.
	 */
	private int nextStream;
	private int backStream;
	private int cardStream;
	private int cardSelectStream;
	private int winStream;
	private int dealStream;
	
	private int introStream;
	private int alertStream;
	private int ganasteStream;
	private int perdisteStream;



	public enum Sounds { Next, Back, Card, CardSelect, Alert, Intro, Ganaste, Perdiste, Win, Deal }

	public SoundHelper(Context ctx)
	{
		// Up to 15 streams can sound at once on the music stream; the last argument is the source
		// quality.
		sounds = new SoundPool(15, AudioManager.STREAM_MUSIC,0);
		// load is asynchronous, so a play right after construction may be silent until loading
		// finishes.
		intro = sounds.load(ctx, R.raw.intro,1);
		next = sounds.load(ctx, R.raw.clicnext,1);
		back = sounds.load(ctx, R.raw.clicback,1);
		card = sounds.load(ctx, R.raw.card,1);
		cardSelect = sounds.load(ctx, R.raw.cardselect,1); 
		alert = sounds.load(ctx, R.raw.alert,1);
		deal = sounds.load(ctx, R.raw.deal,1);
		ganaste = sounds.load(ctx, R.raw.ganaste,1);
		perdiste = sounds.load(ctx, R.raw.perdiste,1);
		win = sounds.load(ctx, R.raw.win,1);
	}

	public void PlaySound(Sounds sound)
	{
		// Runs even for a new intro, so only one intro stream plays at a time.
		StopIntro();
		if (!MainController.MusicOff)
		{
			switch (sound)
			{
			case Next:
				// Full volume on both channels, priority 0, no loop, normal rate; the same
				// settings are used for every clip.
				nextStream = sounds.play(next, 1.0f, 1.0f, 0 , 0 , 1.0f);
				break;
			case Back:
				backStream = sounds.play(back, 1.0f, 1.0f, 0 , 0 , 1.0f);
				break;
			case Card:
				cardStream = sounds.play(card, 1.0f, 1.0f, 0 , 0 , 1.0f);
				break;
			case CardSelect:
				cardSelectStream = sounds.play(cardSelect, 1.0f, 1.0f, 0 , 0 , 1.0f);
				break;
			case Alert:
				alertStream = sounds.play(alert, 1.0f, 1.0f, 0 , 0 , 1.0f);
				break;
			case Intro:
				introStream = sounds.play(intro, 1.0f, 1.0f, 0 , 0 , 1.0f);
				break;
			case Ganaste:
				ganasteStream = sounds.play(ganaste, 1.0f, 1.0f, 0 , 0 , 1.0f);
				break;
			case Perdiste:
				perdisteStream = sounds.play(perdiste, 1.0f, 1.0f, 0 , 0 , 1.0f);
				break;
			case Win:
				winStream = sounds.play(win, 1.0f, 1.0f, 0 , 0 , 1.0f);
				break;
			case Deal:
				dealStream = sounds.play(deal, 1.0f, 1.0f, 0 , 0 , 1.0f);
				break;
			}
		}
	}

	public void StopAll()
	{
		// A zero ID means that clip was never played. Stopping a stream that has already ended has
		// no effect.
		if (nextStream > 0)
			sounds.stop(nextStream);
		if (backStream > 0)
			sounds.stop(backStream);
		if (cardStream > 0)
			sounds.stop(cardStream);
		if (cardSelectStream > 0)
			sounds.stop(cardSelectStream);
		if (alertStream > 0)
			sounds.stop(alertStream);
		if (introStream > 0)
			sounds.stop(introStream);
		if (ganasteStream > 0)
			sounds.stop(ganasteStream);
		if (perdisteStream > 0)
			sounds.stop(perdisteStream);
		if (winStream > 0)
			sounds.stop(winStream);
		if (dealStream > 0)
			sounds.stop(dealStream);
	}

	public void StopIntro()
	{
		if (introStream > 0)
			sounds.stop(introStream);
	}


}
