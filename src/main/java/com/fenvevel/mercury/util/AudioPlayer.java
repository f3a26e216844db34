/*
 * Plays an array of audio paths one after another through a single MediaPlayer, with a five-second
 * gap between files. play() resets the player and prepares the file at mIndex asynchronously. The
 * prepared listener then starts playback, and the completion listener advances mIndex and
 * schedules play() again on a Timer. The sequence stops at the end of the array or at the first
 * null entry. release() has to be the last call, because it sets the player and the timer to null.
 */
package com.fenvevel.mercury.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.fenvevel.mercury.service.VideoProvider;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer 
{
	private int mIndex;
	private String[] mFilePath;
	private MediaPlayer mPlayer;
	private Timer mTimer;
	private Context mContext;
	/**
	 * Starting playback here pairs with prepareAsync in play(), so a file begins once it has
	 * loaded and the caller of play() is not blocked.
	 */
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener()
	{
		@Override
		public void onPrepared(MediaPlayer player)
		{
			player.start();
		}
		
	};
	
	// plays the next file five seconds after the current one finishes
	private MediaPlayer.OnCompletionListener mPlayedListener = new MediaPlayer.OnCompletionListener()
	{
		@Override
		public void onCompletion(MediaPlayer player)
		{
			// mIndex advances even when no file follows, so it can end up equal to the array
			// length; replay() sets it back to 0.
			mIndex++;
			if(mIndex < mFilePath.length && mFilePath[mIndex] != null)
			{
				// The scheduled play() runs on the Timer's own thread, not on the thread that
				// started playback.
				mTimer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						AudioPlayer.this.play();
					}
					
				}, 5000);
			}				
		}
		
	};
	
	public AudioPlayer(String[] filePath, Context context)
	{
		mPlayer = new MediaPlayer();
		mTimer = new Timer();
		mPlayer.setOnPreparedListener(mPreparedListener);
		mPlayer.setOnCompletionListener(mPlayedListener);
		mFilePath = filePath;
		mIndex = 0;
		mContext = context;
	}
	
	public void play()
	{
		try 
		{
			// reset returns the player to its idle state, which lets setDataSource accept a new
			// source whatever state the previous file left it in.
			mPlayer.reset();
			// An empty array or a null slot ends playback without an error.
			if(mFilePath.length == 0 || mFilePath[mIndex] == null)
			{
				return;
			}		
			
			File file = new File(mFilePath[mIndex]);
			if(file.exists())
			{
				// Makes the file readable by everyone before handing it over as a URI built from
				// VideoProvider's base plus the encoded path.
				file.setReadable(true, false);
			}
			
			mPlayer.setDataSource(
					mContext, 
					Uri.parse(VideoProvider.GetUriBase(mContext) + Uri.encode(mFilePath[mIndex])));
			mPlayer.prepareAsync();				
		} 
		catch (Exception e) 
		{
			System.out.print(e.getMessage());
		}
	}
	
	public void replay()
	{
		if(mPlayer != null)
		{
			if(mPlayer.isPlaying())
			{
				mPlayer.stop();				
			}
			// Restarts the sequence from the first file.
			mIndex = 0;
			play();
		}
	}
	
	public void stop()
	{
		if(mPlayer != null && mPlayer.isPlaying())
		{
			mPlayer.stop();
		}
	}
	
	public void pause()
	{
		if(mPlayer != null && mPlayer.isPlaying())
		{
			mPlayer.pause();
		}			
	}
	
	public void resume()
	{
		if(mPlayer != null && !mPlayer.isPlaying())
		{
			mPlayer.start();
		}			
	}
	
	public void release()
	{
		if(mPlayer != null)
		{
			// Cancelling the timer drops any pending next-file task, so play() is not scheduled
			// after release. Both are dropped together, so a second release does nothing.
			mTimer.cancel();
			if(mPlayer.isPlaying())
			{
				mPlayer.stop();				
			}
			mPlayer.release();
			mPlayer = null;
			mTimer = null;
		}
	}	
}
