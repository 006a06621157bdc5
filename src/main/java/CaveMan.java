/*
 * A Nokia-API MIDlet runs a four-level side-view game, keeping all game state as fields of one
 * object that three full-screen canvases read and change. A single timer task ticks every 80 ms.
 * While state is 10 it calls GameCanvas.scroll, which runs the current level's anim method and
 * repaints, so that paint then runs the matching draw method. In every other state it calls
 * Intro.scroll1, which acts on the latched menu key and repaints. Pressing 0 after a level calls
 * ch2, ch3 or ch4 to reset that level's fields, and End shows Gameover, which saves a higher score
 * to a record store.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class CaveMan extends MIDlet {
	
	/**
	 * Intro, GameCanvas and Gameover are swapped in and out of this display; which one is shown
	 * decides whether the timer tick sees state 10.
	 */
	Display display;
	Intro intro;
	GameCanvas gameCanvas;
	Gameover gameover;
	FieldMover mover = new FieldMover(this);
	Timer timer = new Timer();
	/**
	 * Counts game-canvas paints up to 2; scroll only pauses the game for a hidden canvas once it
	 * has been painted twice, so the first ticks after switching don't pause it at once.
	 */
	public int gamePaint;
	public boolean checkPause;
	public Image bul, menu, load, m2w, gover, gover1, gintro, bg, joy;
	/**
	 * state is 0 for loading, 1 title, 2 menu, 3 to 6 info pages, 7 exit, 10 playing and 15 game
	 * over. sound 0 means on. no is the menu item 1..7. fire is a key latch that scroll1 consumes.
	 * gend 1 marks an ended game so the next start re-inits. game is 1 once the game canvas has
	 * painted. scr is the score, shown times 10.
	 */
	int state, cnt, introStep, selx, sely, selno, up, down, right, left, fire, sound=0, w, h, intcnt, game, no, xy, gend, scr;
	
	//Highscore
	static final String DBNAME = "CaveMan";
	/**
	 * While true, each Gameover paint compares the score with the stored one; it turns false only
	 * after a higher score has been written, and init sets it back to true.
	 */
	public boolean highscorecheck = true;
	public boolean highscoretext = false;
	
	//Images
	Image ant1, ant2, bee1, bee2, climb1, climb2, cmjump, cloud, flash, mountain, rock, log, dev1, dev2, patch,
	dino1, dino2, fire1, fire2, fly1, fly2, hit21, hit22, hit31, hit32, wt1, wt2, w1, w2, w3, w4, icn, spit1, spit2;
	
	/**
	 * walkf is 6 walking right, 4 walking left, -6 standing facing right and -4 standing facing
	 * left. jumpf is -6 or -4 during a jump and 0 otherwise. cmst is the caveman frame counter.
	 * pkey holds the key being acted on: 2 up, 5 swing, 6 right, 8 down, -1 none. icnt times the
	 * level banner.
	 */
	int level, pkey, crimg=0, wcnt, cl1x, cl2x, cl1y, cl2y, cmx, cmy, cmst, walkf, jumpf, xchs, icnt;
	int over, spitcnt;
	/**
	 * clevel is true between a cleared level and the 0 key. ilevel is true while the level banner
	 * is showing. Both block game input and animation.
	 */
	boolean clevel, ilevel;
	//L1 int
	Random random = new Random();
	/**
	 * misslog is 1 once the caveman has fallen into the water. lcatch is 1 just after landing on a
	 * log. logc counts logs landed on: 10 is the last log, 11 the far bank. mbg 1 scrolls the
	 * whole scene. rx is the rock's x and onlog the ridden log, -1 on the bank.
	 */
	int misslog, lcatch, logc, mbg, rx, onlog, c1;
	/**
	 * Level 1 keeps only two log slots and reuses them: a log that has scrolled away is moved
	 * ahead as the next one.
	 */
	int logx[] = {0, 0};
	int logy[] = {0, 0};
	/**
	 * Pixels each log moves left per tick; 0 marks a log that does not drift, and a negative value
	 * moves it right.
	 */
	int logxch[] = {0, 0};
	
	//L2 Int
	int mx1, mx2, my1, my2, cont, nbee, nant, lfcnt, turn, ylevel=208;
	
	//L3 Int	
	int xscr1, xscr2;
	
	//L4 Int
	int cfire, hitc, bc;
	/**
	 * Level 4 uses these for the caveman's fireballs, where x -10 means an idle slot; level 2 uses
	 * the same arrays for ants, with cfst 0 meaning no ant.
	 */
	int cfx[] = {-10, -10, -10, -10, -10, -10, -10, -10, -10, -10};
	int cfy[] = {-10, -10, -10, -10, -10, -10, -10, -10, -10, -10};
	int cfst[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};	
	
	/**
	 * Level 4 devil state: dfire is the next ring slot for its fireballs, devych its vertical
	 * step, hitd the hits on it, ddev the devils beaten, bd its hit-blink counter and fcnt the
	 * firing timer. Level 3 reuses several of these for the dinosaur.
	 */
	int dfire, dmst, devych, hitd, ddev, bd, devx, devy, fcnt;
	/**
	 * Devil fireballs, or level 2 bees; x -50 marks an idle devil fireball.
	 */
	int dfx[] = {-50, -50, -50, -50, -50, -50, -50, -50, -50, -50};
	int dfy[] = {-10, -10, -10, -10, -10, -10, -10, -10, -10, -10};
	int dfst[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	
	//Sound
	byte[] soundBuf = new byte[100];
	/**
	 * Every sound shares soundBuf as scratch space, which works because loadSound copies the bytes
	 * read into a fresh array before making the Sound. A field is null when its load fails, and
	 * most play and stop calls below sit in try blocks that swallow the exception.
	 */
	Sound intros = loadSound(this, "/intro.ott", soundBuf);
	Sound overs = loadSound(this, "/over.ott", soundBuf);
	Sound uhits = loadSound(this, "/hit.ott", soundBuf);
	Sound dinohits = loadSound(this, "/dinohit.ott", soundBuf);
	Sound sinks = loadSound(this, "/sink.ott", soundBuf);
	Sound bites = loadSound(this, "/bite.ott", soundBuf);
	Sound fires = loadSound(this, "/fire.ott", soundBuf);
	Sound levels = loadSound(this, "/level.ott", soundBuf);
	
	public CaveMan() {
		// Intro is built first so that its menu and loading images exist before the first paint.
		// The GameCanvas constructor sets w and h, which init and every draw method use.
		intro = new Intro(this);
		gameCanvas = new GameCanvas(this);
		display = Display.getDisplay(this);		
	}
	
	/**
	 * A new Gameover is made each time; its constructor sets state 15, which sends the timer ticks
	 * back to the menu logic, and it plays the game-over sound.
	 */
	public void End() {
		gameover = new Gameover(this);		
		display.setCurrent(gameover);	
	}
	
	/**
	 * Decodes a hex string two characters per byte, high digit first. For "1f", uppercased to
	 * "1F", the result is 1*16+15 = 31. An odd last character is dropped, and characters other
	 * than 0-9 and A-F are not rejected but give out-of-range digits.
	 */
	public static byte[] hexToBytes(String s) {
		String inp = s.toUpperCase();
		byte[] b = new byte[inp.length() / 2];
		for(int i = 0, j = 0, k = inp.length() / 2; k > 0; --k, i += 2, ++j) {
			int tl;
			int th = (inp.charAt(i) >= '0' &&
			inp.charAt(i) <= '9') ? (inp.charAt(i) - '0') : (inp.charAt(i) - 'A' + 10);
			th *= 16;
			tl = (inp.charAt(i+1) >= '0' &&
			inp.charAt(i+1) <= '9') ? (inp.charAt(i+1) - '0') : (inp.charAt(i+1) - 'A' + 10);
			b[j] = (byte) (th + tl);
		}
		return b;
	}
	
	/**
	 * Reads the resource with a single read of at most buf.length bytes, so longer files are cut
	 * at 100 bytes, then wraps the bytes read in a Nokia tone-format Sound.
	 */
	public static Sound loadSound(MIDlet midlet, String file, byte[] buf) {
		try {
			DataInputStream di = new DataInputStream(midlet.getClass().getResourceAsStream(file));
			int count = di.read(buf);
			// An empty resource makes read return -1, and new byte[-1] throws, so the catch
			// returns null; a missing resource fails the same way at read.
			byte[] buf2 = new byte[count];
			System.arraycopy(buf, 0, buf2, 0, buf2.length);
			Sound sp = new Sound(buf2, Sound.FORMAT_TONE);
			di.close();
			return sp;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//Write into record store
	public boolean HighScore(int score){
		// Stores the score as the store's only record. The record read first is not what gets
		// written. Any RecordStoreException is swallowed, and the method returns true either way.
		RecordStore rs;
		byte[] wbuf = null;
		byte[] rbuf = new byte[1];
		try {
			rs = RecordStore.openRecordStore(DBNAME, true);
			try {
				rbuf = rs.getRecord(1);             
			}
			catch (InvalidRecordIDException irie){
				rbuf[0] = 0;                 
			}
			rs.closeRecordStore();
			rs = null;                        
			// Deleting and recreating the store makes addRecord hand out ID 1 again, which is the
			// ID HighScoreDisplayDB reads.
			RecordStore.deleteRecordStore(DBNAME);		
			rs = RecordStore.openRecordStore(DBNAME, true);            
			wbuf = new byte[1];
			// The byte cast keeps the low 8 bits, and the reader returns a signed byte, so only
			// 0..127 read back unchanged; for example 130 reads back as -126.
			wbuf[0] = (byte) score;			
			rs.addRecord(wbuf,0,wbuf.length);				
			rs.closeRecordStore();           									
		}		
		catch (RecordStoreException ex) {}	
		return true;  				
	}
			
	//Read from record store
	public byte HighScoreDisplayDB(){			
		// Opens the store, creating it if absent, and returns the first byte of record 1. A
		// missing record gives 0, and any other store error also returns 0.
		RecordStore rs;		
		byte rbuf[] = new byte[1];
		try {		
			rs = RecordStore.openRecordStore(DBNAME, true);						
			try{              				
				rbuf = rs.getRecord(1);				
				rs.closeRecordStore();
				rs = null; 																									
			}	
			catch (InvalidRecordIDException irie){              								
				rbuf[0] = 0;				
				rs.closeRecordStore();			
				rs = null;                         				
			} 
		}
		catch (RecordStoreException ex) { 
			return 0;				
		} 
		return rbuf[0];	
	}	
			
	public void startApp(){
		// If any image fails to load, the images after it in this list are never loaded and stay
		// null, because one catch covers the whole list.
		try {
			spit1 = Image.createImage("/spit1.gif");
			spit2 = Image.createImage("/spit2.gif");
			gover = Image.createImage("/gameover.gif");
			gover1 = Image.createImage("/gameover1.gif");
			patch = Image.createImage("/patch.gif");
			flash = Image.createImage("/flash.gif");
			cmjump = Image.createImage("/cmjump.gif");
			cloud = Image.createImage("/cloud.gif");
			w1 = Image.createImage("/walk1.gif");
			w2 = Image.createImage("/walk2.gif");
			w3 = Image.createImage("/walk3.gif");
			w4 = Image.createImage("/walk4.gif");
			rock = Image.createImage("/rock.gif");
			log = Image.createImage("/log.gif");
			wt1 = Image.createImage("/wat1.gif");
			wt2 = Image.createImage("/wat2.gif");
			ant1 = Image.createImage("/ant1.gif");
			ant2 = Image.createImage("/ant2.gif");
			bee1 = Image.createImage("/bee1.gif");
			bee2 = Image.createImage("/bee2.gif"); 
			climb1 = Image.createImage("/climb1.gif");
			climb2 = Image.createImage("/climb2.gif");
			hit21 = Image.createImage("/ht1.gif");
			hit22 = Image.createImage("/ht2.gif");
			mountain = Image.createImage("/mountain.gif");
			hit31 = Image.createImage("/hit1.gif");
			hit32 = Image.createImage("/hit2.gif");
			dino1 = Image.createImage("/dino1.gif");
			dino2 = Image.createImage("/dino2.gif");
			bg = Image.createImage("/bg.gif");
			dev1 = Image.createImage("/dev1.gif");
			dev2 = Image.createImage("/dev2.gif");
			fire1 = Image.createImage("/fire1.gif");
			fire2 = Image.createImage("/fire2.gif");
			fly1 = Image.createImage("/fly1.gif");
			fly2 = Image.createImage("/fly2.gif");
		} catch (Exception e) {}
		// Each start returns to the loading screen with menu item 1 selected and the bullet at y
		// 70.
		state = 0;
		cnt = 0; up = 0; down = 0; fire = 0; sound = 0; selx = 0; sely = 70;
		selno = 1; no = 1; over = 0;
		ilevel = true;
		// This FieldMover is what gets scheduled, one tick every 80 ms. The timer of an earlier
		// start is cancelled first, so a resumed game does not tick twice.
		mover = new FieldMover(this);
		timer.cancel(); timer = new Timer(); timer.schedule(mover, 0L, 80L);
		display.setCurrent(intro);
		// The display is switched before init, so the level-1 fields are reset while the intro is
		// already showing.
		init();
	}
		
	public void pauseApp(){}
	
	public void destroyApp(boolean unconditional){}
	
	/**
	 * Resets every field a new game needs and puts it at level 1. It runs at app start and again
	 * from Intro state 10 when gend marks that the previous game has ended.
	 */
	public void init(){
		cfire = 0; hitc = 0; bc = 0;
		dfire = 0; dmst = 0; hitd = 0; fcnt = 0;
		for (int j=0; j<10; j++){
			cfx[j] = -10; cfy[j] = -10; cfst[j] = 0;
			dfx[j] = -50; dfy[j] = -10; dfst[j] = 0;
		}	
		wcnt = 0; cl1x = 8; cl2x = 135; cl1y = 11; cl2y = 42;
		cmx = -17; cmy = 77; logx[0] = 78; logy[0] = 70; logx[1] = 500;
		logy[1] = 70; logc = 0; highscorecheck = true; scr = 0;
		// nextInt() % 2 is -1, 0 or 1, so after taking the absolute value the first log drifts 2
		// or 3 pixels per tick; the second always starts at 2.
		int rdm = random.nextInt() % 2; 
		if (rdm < 0){rdm = -rdm;}
		logxch[0] = rdm + 2; logxch[1] = 2; mbg = 0; cmst = 0; rx = 0;
		walkf = -6; xchs = -2; onlog = -1; lcatch = 0; misslog = 0;
		clevel = false; c1 = 0; level = 1; 
		// ylevel starts at the screen height, so the level banner slides in from below.
		pkey = -1; ylevel = h; icnt = 0;	
		spitcnt = 0;
	}
		
	/**
	 * Shows one of four walk frames, each for three ticks, as cmst runs from 0 to 11, then wraps.
	 * walkf 6 draws the frame as it is, and any other value draws it mirrored. A cmst of 12 or
	 * more draws nothing and resets it to 0. Anchor 20 is TOP|LEFT.
	 */
	public void walkcm(Graphics gr){
		DirectGraphics dg = DirectUtils.getDirectGraphics(gr);
		switch (cmst){
			case 0:case 1:case 2:
				if (walkf==6) {gr.drawImage(w1, cmx, cmy, 20);}				
				else{dg.drawImage(w1, cmx, cmy, 20, DirectGraphics.FLIP_HORIZONTAL);}
				break;
			case 3:case 4:case 5:
				if (walkf==6) {gr.drawImage(w2, cmx, cmy, 20);}				
				else{dg.drawImage(w2, cmx, cmy, 20, DirectGraphics.FLIP_HORIZONTAL);}
				break;
			case 6:case 7:case 8:
				if (walkf==6) {gr.drawImage(w3, cmx, cmy, 20);}				
				else{dg.drawImage(w3, cmx, cmy, 20, DirectGraphics.FLIP_HORIZONTAL);}
				break;
			case 9:case 10:case 11:
				if (walkf==6) {gr.drawImage(w4, cmx, cmy, 20);}				
				else{dg.drawImage(w4, cmx, cmy, 20, DirectGraphics.FLIP_HORIZONTAL);}
				break;			
		}
		cmst++;
		if (cmst>=12){cmst = 0;}
	}
		
	/**
	 * Paints level 1. It fills a white sky, draws the clouds, shows the score right-aligned
	 * (anchor 24 is TOP|RIGHT), then the logs, water, rock and caveman, and handles sinking and
	 * the finish.
	 */
	public void drawl1(Graphics gr){
		DirectGraphics dg = DirectUtils.getDirectGraphics(gr);
		gr.setColor(255,255,255); gr.fillRect(0,0,w,h);
		gr.drawImage(cloud, cl1x, cl1y, 20);
		gr.drawImage(cloud, cl2x, cl2y, 20);
		gr.setColor(0,0,0);
		gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		gr.drawString("Scr "+(scr*10), w-5, 10, 24);	
		// A fall from the last log is drawn before the logs and water, so they cover him; he drops
		// 3 px per frame and the game ends once cmy passes 172.
		if (misslog==1 && logc==10){
			cmy = cmy+3; 
			if (cmy>172){
				gend = 1; End();
				return;
				}
			if (walkf==-6 || walkf==6) {gr.drawImage(w1, cmx, cmy, 20);}			
			else{dg.drawImage(w1, cmx, cmy, 20, DirectGraphics.FLIP_HORIZONTAL);}
		}
		// wcnt runs from 0 to 7: for ticks 0-3 the logs sit at y 126 over water frame 1, and for
		// 4-7 at y 128 over frame 2, which makes them bob.
		if (wcnt < 4){
			int i = 0;
			while (i < 2){
				if (!(i==1 && logc==-1)){
					logy[i] = 126; 
					// A log is drawn only when part of it lies within x -2..176.
					if (logx[i] < 176 && (logx[i]+log.getWidth())>=(-2))
						{gr.drawImage(log, logx[i], logy[i], 20);}
				   }
				i++;
				}
			// Seven 27-pixel tiles span 189 px, which covers the 176-pixel screen.
			for (int j = 0; j<7; j++){gr.drawImage(wt1, j*27,h-wt1.getHeight(), 20);}
			}
		else if ((wcnt>=4) && (wcnt<8)){
			int i = 0;
			while (i < 2){
				if (!(i==1 && logc==-1)){
					logy[i] = 128;
					if ((logx[i] < 176) & ((logx[i]+log.getWidth())>=(-2)))
						{gr.drawImage(log, logx[i], logy[i], 20);}
				   }
				i++;
				}
			for (int j = 0; j<7; j++){gr.drawImage(wt2, j*27,h-wt2.getHeight(), 20);}
			}
		wcnt++;
		if (wcnt>=8){wcnt = 0;}
		if ((rx < 176) && ((rx+rock.getWidth())>=(-10))){
			// From the tenth log on, the rock is drawn mirrored as the far bank.
			if (logc>=10) {dg.drawImage(rock, rx, h-rock.getHeight(), 20, DirectGraphics.FLIP_HORIZONTAL);}
			else {gr.drawImage(rock, rx, h-rock.getHeight(), 20);}
		}
		if (misslog==1 && logc<10){		
			// The clip stops at y 143, so a caveman sinking between logs vanishes below the
			// waterline; returning here skips drawcm for this frame.
			gr.setClip(cmx, 0, cmx+w1.getWidth(), 143);
			cmy = cmy+3;
			if (cmy>172){
				gend = 1; End();
				return;
				}
			if (walkf==-6 || walkf==6) {gr.drawImage(w1, cmx, cmy, 20);}			
			else{dg.drawImage(w1, cmx, cmy, 20, DirectGraphics.FLIP_HORIZONTAL);}
			return;
		}
		if ((misslog!=1)||(logc!=10)){drawcm(gr);}
		// At logc 11 (far bank reached), after 10 frames the level is marked cleared, the "Press
		// 0" panel starts below the screen and the level sound plays.
		if (logc==11){
			fcnt++;
			if (fcnt==10){
				fcnt = 0; clevel = true; ylevel = h;
				try {
					if (sound==0){
						intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
						fires.stop(); levels.stop();
						levels.play(1);
					}
				} catch (Exception e) {}
			}
		}
	}
		
	/**
	 * Draws and moves the caveman on level 1. Walking moves him 3 px per frame and drops him in
	 * when he leaves the ridden log. Standing draws a still pose, and a jump runs cmst from 13 to
	 * 21 through three arc frames before landing at 22.
	 */
	public void drawcm(Graphics gr){
		DirectGraphics dg = DirectUtils.getDirectGraphics(gr);
		if ((walkf==6)||(walkf==4)){
			walkcm(gr);
			if (walkf==6){cmx +=3;}
			else{cmx -=3;}
			int i = 0;
			while (i < 2){
				if (i==onlog){
					// He stays on log i only while cmx lies within logx-37 .. logx+10; stepping
					// past either end sets misslog and plays the sink sound.
					if ((cmx<logx[i]-37) || (cmx>logx[i]+10)){
						misslog = 1;
						try {
							if (sound==0){
								intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
								fires.stop();
								sinks.play(1);
							}
						} catch (Exception e) {}
						return;
					}	
				}
				i++;
			}
			return;
		}
		if ((jumpf!=-6)&&(jumpf!=-4)){
			if (walkf==-6){gr.drawImage(w3, cmx,cmy, 20);}				
			else{dg.drawImage(w3, cmx,cmy, 20, DirectGraphics.FLIP_HORIZONTAL);	}		
		}
		else{
			switch (cmst){
				case 13:case 14:case 15:
					if (jumpf==-6){gr.drawImage(cmjump, cmx+17, cmy-12, 20);}				
					else{dg.drawImage(cmjump, cmx-17, cmy-12, 20, DirectGraphics.FLIP_HORIZONTAL);}
					break;
				case 16:case 17:case 18:
					if (jumpf==-6){gr.drawImage(cmjump, cmx+39, cmy-22, 20);}				
					else{dg.drawImage(cmjump, cmx-39, cmy-22, 20, DirectGraphics.FLIP_HORIZONTAL);}
					break;
				case 19:case 20:case 21:
					if (jumpf==-6){gr.drawImage(cmjump, cmx+56, cmy-12, 20);}				
					else{dg.drawImage(cmjump, cmx-56, cmy-12, 20, DirectGraphics.FLIP_HORIZONTAL);}
					break;
				}	
			cmst++;
			if (cmst>=22){
				// The landing shift is 72 px; for example a right jump from cmx 40 lands at 112.
				if (jumpf==-6){cmx = cmx + 72;}
				else{cmx = cmx - 72;}
				// Both logs share one y each frame, so logy[0] serves either log: 126-64 puts cmy
				// at 62. checkl then decides whether the landing point is on a log.
				cmy = logy[0] - 64; checkl(); cmst = 0; jumpf = 0;
			}
		}		
	}	
	
	/**
	 * Moves level 1 one tick in one of two modes. With mbg 1 the whole scene scrolls left 5 px and
	 * the next log is placed ahead, until the ridden log reaches the left. Otherwise logs drift by
	 * logxch, bounce between limits and carry the caveman.
	 */
	public void animl1(){
		if (mbg==1){
			rx = rx - 5; cl1x = cl1x - 5; cl2x = cl2x - 5;
			for (int i = 0; i < 2; i++){logx[i] = logx[i] - 5;}
			if ((logc<10)){
				// The free log is reused once it has scrolled past x -57, or past -43 when the
				// ridden log doesn't drift.
				if (((onlog==0 && logx[1]<-57)||(onlog==1 && logx[0]<-57)) && logxch[onlog]!=0
				||((onlog==0 && logx[1]<-43)||(onlog==1 && logx[0]<-43)) && logxch[onlog]==0){
					// place the next log ahead of the one being ridden
					int next; int cur;
					if (onlog==0){next = 1; cur = 0;}
					else{next = 0; cur = 1;}
					int rdm;
					// When the ridden log is still, rdm is 0..1 and becomes 1..2, so the next log
					// drifts and starts 180 px ahead. When it drifts, rdm is 0..2: 1 or 2 become
					// speeds 2 or 3, and 0 gives a still log 120 px ahead, except at logc 9, where
					// 0 becomes 1.
					if (logxch[onlog]==0){rdm = random.nextInt() % 2;}
					else{rdm = random.nextInt() % 3;}
					if (rdm < 0){rdm = -rdm;}
					if (logxch[onlog]==0 || logc==9 || rdm!=0){rdm++;}
					if (rdm!=0){logx[next] = logx[cur]+180;
					logxch[next] = rdm;}
					else {logx[next] = logx[cur]+120;
					logxch[next] = 0;}
				}
			}
			else {
				// Once on the last log, the far-bank rock is kept 115 px ahead of it.
				rx = logx[onlog]+115; 
			}
			// Scrolling stops when the ridden log is back at -25, or at 22 for a still log. On the
			// last log c1 is set and the other log is parked at -1000, off screen.
			if ((logx[onlog]<=-25) && (logxch[onlog]!=0) || (logx[onlog]<=22)&&(logxch[onlog]==0)){
				mbg = -1; lcatch = 0;
				if (logc>=10){
					c1 = 1;
					if (onlog==0){logx[1] = -1000;}
					else{logx[0] = -1000;}
				}					
			}
			if (onlog!=-1) {cmx = cmx - 5; if (wcnt<4){cmy = 62;} else {cmy = 64;} }
		}
		else{
		   cl1x--; cl2x--;
		   for (int i = 0; i<2; i++){
			  	if (onlog==i){
					// A rider moves with his log's drift, and his y follows the bob: logy 126 or
					// 128 minus 64.
					cmx = cmx - logxch[i];if (wcnt<4){cmy = 62;} else {cmy = 64;} }
				if (i==0 || (i==1 && logc>0)){
					// On the last leg the spare log, once off the left edge, stops moving.
					if (logc>=10 && i!=onlog && logx[i]<0){continue;}
					logx[i] = logx[i] - logxch[i];            
				}
				// The last log bounces between -25 and 57. The caveman is shifted by the overshoot
				// so he keeps his spot on it. Returning early skips the bank limits and the cloud
				// wrap for this tick.
				if (logc>=10 && c1==1){
					if (logx[onlog]>57){cmx = cmx-(logx[onlog]-57); logx[onlog] = 57; logxch[onlog] = -logxch[onlog]; 
					return;}
					if (logx[onlog]<(-25)){cmx = cmx+((-25)-logx[onlog]); logx[onlog] = (-25); logxch[onlog] = -logxch[onlog];
					return;}
				}
			}
			// The first log bounces between 65 and 168. After a landing (lcatch 1) it keeps
			// drifting, and at 121 the scene starts to scroll.
			if (logc<=1 && mbg==0){
				if (logx[0] <= 65){logx[0] = 65; logxch[0] = -logxch[0];}
				else if ((logx[0] >= 168) && lcatch!=1){logx[0] = 168; logxch[0] = -logxch[0]; }
				else if ((logx[0] >= 121) && lcatch==1){mbg = 1;}
			}
			else if (logc<10){
				int off; int on;
				// Before a landing, "off" is the ridden log and "on" the target; after a landing
				// they swap. The off log bounces in -25..20 and the on log in 92..168, and a
				// caught on-log reaching 121 starts the scroll.
				if (lcatch==0){off = onlog; if (onlog==1){on = 0;} else{on = 1;}}
				else{on = onlog; if (onlog==1){off = 0;} else{off = 1;}}
				if (logx[off] <= -25){cmx = cmx+((-25)-logx[off]); logx[off] = -25; logxch[off] = -logxch[off];}
				else if (logx[off] > 20){cmx = cmx-(logx[off]-20); logx[off] = 20; logxch[off] = -logxch[off];}
				if (logx[on] <= 92){logx[on] = 92; logxch[on] = -logxch[on];}
				else if ((logx[on] >= 168) && lcatch!=1){logx[on] = 168; logxch[on] = -logxch[on]; }
				else if ((logx[on] >= 121) && lcatch==1){mbg = 1;}
			}
		}
		// Clouds that leave the left edge reappear at x 176.
		if (cl1x+cloud.getWidth()<0) {cl1x = 176;}
		if (cl2x+cloud.getWidth()<0) {cl2x = 176;}
	}	

	/**
	 * Judges a jump landing against the log not being ridden. Landing within logx-34 .. logx+10
	 * while logc is below 10 catches the log: the count and score rise and onlog switches to it.
	 * Any other landing drops him into the water at y 83.
	 */
	public void checkl(){
		for (int i = 0; i<2; i++){
			if (i!=onlog){
				// At logc 10, a landing at x 108 or more reaches the bank: logc becomes 11, the
				// caveman and rock are placed there and 5 is added to the score. A shorter jump
				// always misses, because the catch test needs logc below 10.
				if (logc!=10 || cmx<108){
					if ((cmx >= logx[i]-34) && (cmx <= logx[i]+10) && logc<10){
						logc++; scr++;
						lcatch = 1;
						// Landing on a still log, or on the tenth log, starts the scene scroll.
						// The tenth log's drift is made negative so it moves right.
						if (logxch[i]==0){mbg = 1;}
						onlog = i;
						if (logc==10){mbg = 1; 
						if (logxch[onlog]>=0){logxch[onlog] = -logxch[onlog];}}
						return;
					}
					cmy = 83;
					misslog = 1;
						try {
							if (sound==0){
								intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
								fires.stop();
								sinks.play(1);
							}
						} catch (Exception e) {}
					return;
				}
				logc = 11; cmy = 76; cmx = 113; rx = 87;
				fcnt = 0; scr+=5;
			}			
		}
	}
		
	/**
	 * Resets the fireball rings, places the flying caveman at the left and starts the devil far to
	 * the right at a random height.
	 */
	public void ch4(){
		cfire = 0; bc = 0; dfire = 0; dmst = 0; hitd = 0; fcnt = 0;
		for (int j=0; j<10; j++){
			cfx[j] = -10; cfy[j] = -10; cfst[j] = 0;
			dfx[j] = -50; dfy[j] = -10; dfst[j] = 0;
		}
		cmx = -10; cmy = 50; cmst = 0;
		cl1x = 8; cl2x = 135; cl1y = 21; cl2y = 111;
		// w*8 puts the devil well off screen (1408 on a 176-pixel screen); it only closes in while
		// the player holds right. nextInt() % 150 with its absolute value gives 0..149, so devy is
		// 10..159.
		devx = w*8; devy = random.nextInt() % 150;
		if (devy < 0){devy = -devy;}
		devy = devy+10;
		fire = 0;devych = 3; hitc = 0; hitd = 0; ddev = 0; bd = 0; icnt = 0;
	}
		
	/**
	 * Paints level 4. Caveman fireballs move right and can cancel devil fireballs or hit the
	 * devil. Devil fireballs move left and can hit the caveman. Both sprites blink after a hit,
	 * and the lives and the score are drawn last.
	 */
	public void drawl4(Graphics gr){
		DirectGraphics dg = DirectUtils.getDirectGraphics(gr);
		gr.setColor(202,255,255); gr.fillRect(0,0,w,h);
		gr.drawImage(cloud, cl1x, cl1y, 20);
		gr.drawImage(cloud, cl2x, cl2y, 20);
		for (int i=0; i<10; i++){
			if (cfx[i]>0){
				switch (cfst[i]){
					case 0:case 1:
						gr.drawImage(fire1, cfx[i], cfy[i], 20);
						break;
					case 2:case 3:
						gr.drawImage(fire2, cfx[i], cfy[i], 20);
						break;
				}
				// Caveman fireballs advance 6 px per frame, switch image every two frames, and go
				// back to idle (-10) at x 210.
				cfst[i]++; cfx[i] = cfx[i]+6; if (cfx[i]>=210){cfx[i] = -10;}
				if (cfst[i]>=4){cfst[i] = 0;}
				// While the devil blinks (bd non-zero) no fireball collisions are tested.
				if (cfx[i]<230 && bd==0) {
					for (int i1 = 0; i1<10; i1++){
						// Two fireballs collide when the caveman fireball's right edge lies within
						// the devil fireball's x+10 .. x+width and its top or bottom edge lies
						// within y-5 .. y+height, using fire1's size for both. Both are then
						// cleared and a flash is drawn.
						if ((dfx[i1]<230) && ((cfx[i]+fire1.getWidth()>=dfx[i1]+10   && (cfx[i]+fire1.getWidth()<=dfx[i1]+fire1.getWidth())
									&& ((cfy[i]>=dfy[i1]-5&& (cfy[i]<=dfy[i1]+fire1.getHeight()))))
								||  (cfx[i]+fire1.getWidth()>=dfx[i1]+10   && (cfx[i]+fire1.getWidth()<=dfx[i1]+fire1.getWidth())
									&& ((cfy[i]+fire1.getHeight()>=dfy[i1]-5   && (cfy[i]+fire1.getHeight()<=dfy[i1]+fire1.getHeight()))))))
								{
							gr.drawImage(flash, cfx[i]+10, cfy[i]-21, 3);
							cfx[i] = -10;
							dfx[i1] = -50;
							break;
							}
					}
					// Tests each corner of the fireball against the devil's box, which is dev1's
					// width by 41 px.
					if (( ((cfx[i]>=devx) && (cfx[i]<=devx+dev1.getWidth())) && ((cfy[i]>=devy) && (cfy[i]<=devy+41)) )
					||( ((cfx[i]+fire1.getWidth()>=devx) && (cfx[i]+fire1.getWidth()<=devx+dev1.getWidth())) && ((cfy[i]>=devy && cfy[i]<=devy+41)) )
					|| (((cfx[i]>=devx) && (cfx[i]<=devx+dev1.getWidth()))&&((cfy[i]+fire1.getHeight()>=devy)&&(cfy[i]+fire1.getHeight()<=devy+41)))
					||((cfx[i]+fire1.getWidth()>=devx)&&(cfx[i]+fire1.getWidth()<=devx+dev1.getWidth())&& (cfy[i]+fire1.getHeight()>=devy && cfy[i]+fire1.getHeight()<=devy+41)))
					{
					hitd++; cfx[i] = -50;
					bd = 1;
						try {
							if (sound==0){
								intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
								fires.stop(); levels.stop();
								uhits.play(1);
							}
						} catch (Exception e) {}
					}					
				}				
			}
		}
		for (int i=0; i<10; i++){
			if (dfx[i]>-20){
				switch (dfst[i]){
					case 0:case 1:
						dg.drawImage(fire1, dfx[i], dfy[i], 20, DirectGraphics.FLIP_HORIZONTAL);
						break;
					case 2:case 3:
						dg.drawImage(fire2, dfx[i], dfy[i], 20, DirectGraphics.FLIP_HORIZONTAL);
						break;
				}
				dfst[i]++;
				// Holding right while flying makes incoming fireballs close at 10 px per frame
				// instead of 6.
				if (pkey==6) {dfx[i] = dfx[i]-10;}
				else{dfx[i] = dfx[i]-6;}
				if (dfx[i]<=-20){dfx[i] = -50;}
				if (dfst[i]>=4){dfst[i] = 0;}
				// The caveman's x is never moved on this level, so x 80 marks his column; a
				// fireball whose top or bottom edge (height taken as 9) falls within cmy..cmy+65
				// there hits him.
				if ((dfx[i]<80) && ((dfy[i]>=cmy && dfy[i]<=cmy+65)||(dfy[i]+9>=cmy && dfy[i]+9<=cmy+65))){
					hitc++; bc = 1; dfx[i] = -50;
					if (hitc==3){
						gend = 1; End();
						return;
					}
					try {
						if (sound==0){
							intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
							fires.stop(); levels.stop();
							dinohits.play(1);
						}
					} catch (Exception e) {}
				}
			}
		}
		// After a hit, bc counts 1..4 and the sprite is drawn only on even counts, so it flickers:
		// bc 1 hidden, 2 shown, 3 hidden, 4 shown, then 5 wraps to 0.
		if (bc==0 ||bc%2==0) {
			switch (cmst){
				case 0:case 1:case 2:
					gr.drawImage(fly1, cmx, cmy, 20);
					break;
				case 3:case 4:case 5:
					gr.drawImage(fly2, cmx, cmy, 20);
					break;
			}
			cmst++;
			if (cmst>=6){cmst = 0;}
		}
		if (bc>0){
			bc++; 
			if (bc>=5){bc = 0;}		
		}
		if (bd==0 ||bd%2==0) {
			switch (dmst){
				case 0:case 1:case 2:
					gr.drawImage(dev1, devx, devy, 20);
					break;
				case 3:case 4:case 5:
					gr.drawImage(dev2, devx, devy, 20);
					break;
			}
			dmst++;
			if (dmst>=6){dmst = 0;}
		}
		if (bd>0){
			bd++; 
			if (bd>=5){
				bd = 0; 
				// The fifth hit beats this devil. It restores the caveman's lives, adds 4 to the
				// score and brings a new devil from w*6; the fifth devil beaten ends the game.
				if (hitd==5) {hitc = 0; hitd = 0; ddev++; scr+=4; devx = w*6; devy = random.nextInt() % 150;
					if (devy < 0){devy = -devy;}
					devy = devy+10;
					if (ddev==5){
						gend = 1; End();
						return;
					}
					}
			}
		}
		// remaining lives
		switch (3-hitc){
			// Case 3 falls through to case 1, so three lives draw three icons, two lives two
			// spaced icons, one life a single centred icon and none draws nothing.
			case 3:
				gr.drawImage(icn,63,185,20);
				gr.drawImage(icn,109,185,20);
			case 1:
				gr.drawImage(icn,86,185,20);
				break;
			case 2:
				gr.drawImage(icn,72,185,20);
				gr.drawImage(icn,100,185,20);
				break;		
		}
		gr.setColor(0,0,0);
		gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// Anchor 17 is TOP|HCENTER.
		gr.drawString("Scr "+(scr*10), w/2, 5, 17);
	}
	
	/**
	 * Advances level 4 one tick. It times the devil's shots and moves it up and down between 0 and
	 * 160 while it isn't blinking. Holding right scrolls the devil and clouds 6 px while the devil
	 * is beyond x 124, and up or down moves the caveman 5 px.
	 */
	public void animl4(){
		fcnt++;
		// fcnt may already be past 30 when the devil comes into view. Pulling it back to 25 once
		// it passes 40 makes the 30-tick shot come round again.
		if (devx<=180 && fcnt>40){fcnt = 25;}
		// The devil fires every 40 ticks while off screen and every 30 once on screen, into the
		// next of 10 ring slots, which overwrites the oldest shot.
		if ((fcnt==40) && (devx>176) || (fcnt==30) && (devx<=176))
			{dfx[dfire] = devx-20;
			dfy[dfire] = devy+12;
			dfire++;if (dfire>=10){dfire = 0;}
			fcnt = 0;
			}
		if ((fcnt<50 && fcnt>0) && bd==0 && devx>176 || 
			(fcnt<40 && fcnt>0) && bd==0 && devx<=176)
		{devy = devy+devych;}
		if (devy>=160){devy = 160; devych = -devych;}
		else if (devy<=0){devy = 0; devych = -devych;}
		if (pkey==6 && devx>124){
			if (bd==0){devx = devx-6;}
			cl1x = cl1x-6; cl2x = cl2x-6;
		}
		else{cl1x--; cl2x--;}
		// A cloud that scrolls off comes back at x 176: the upper one at y 10..90 and the lower
		// one at y 110..190, in steps of 10.
		if (cl1x+cloud.getWidth()<0) {cl1x = 176; cl1y = random.nextInt() % 9; if (cl1y<0){cl1y = -cl1y;} cl1y = cl1y*10+10;}
		if (cl2x+cloud.getWidth()<0) {cl2x = 176; cl2y = random.nextInt() % 9; if (cl2y<0){cl2y = -cl2y;} cl2y = cl2y*10+110;}
		if (pkey==2){cmy = cmy-5; if (cmy<=0){cmy = 0;}}
		// Keeps the caveman's bottom edge at or above y 208.
		if (pkey==8){cmy = cmy+5; if (cmy+fly1.getHeight()>=208){cmy = 208-fly1.getHeight();}}
	}
	
	/**
	 * Places two background copies side by side and starts the dinosaur off screen at x 200..349.
	 */
	public void ch3(){
		xscr1 = 0;
		xscr2 = bg.getWidth();
		cmx = 2; cmy = 129; xchs = 3; cmst = 0; walkf = -6;
		pkey = -1;devx = random.nextInt() % 150; if (devx < 0){devx = -devx;}
		devx = devx+200; wcnt = 0; bd = 0; bc = 0; hitc = 0; hitd = 0; ddev = 0; mbg = 0; icnt = 0;spitcnt = 0;
	}
	
	/**
	 * Scrolls level 3 by xchs (3 px). Walking left or being knocked back (mbg 1) moves the
	 * backgrounds and a nearby dinosaur right. Walking right moves both left, so the dinosaur
	 * comes closer.
	 */
	public void animl3(){
		if (walkf==4 || mbg==1){
			if (devx<150){devx = devx+xchs;}
			xscr1 = xscr1+xchs;
			xscr2 = xscr2+xchs;
			// When one copy moves a full width past the edge it is moved to the far side of the
			// other, so the two copies always tile without a gap.
			if (xscr1>=bg.getWidth()){xscr1 = xscr2-bg.getWidth();}
			if (xscr2>=bg.getWidth()){xscr2 = xscr1-bg.getWidth();}
			// The knock-back ends once the dinosaur is past x 110; mbg 2 then walks the caveman
			// back in from beyond the left edge.
			if (mbg==1 && devx>110){mbg = 2; cmx = -w1.getWidth(); walkf = 6;}
		}
		if (walkf==6 && mbg!=2){
			devx = devx-xchs;
			xscr1 = xscr1-xchs;
			xscr2 = xscr2-xchs;
			if (xscr1<=-bg.getWidth()){xscr1 = xscr2+bg.getWidth();}
			if (xscr2<=-bg.getWidth()){xscr2 = xscr1+bg.getWidth();}
		}
	}
		
	/**
	 * Paints level 3 and settles its fights. The dinosaur creeps closer, bites when its lunge
	 * frame is within reach and spits from a distance. A swing landing on it counts towards
	 * beating it. Then the dinosaur, caveman, spit, lives and score are drawn.
	 */
	public void drawl3(Graphics gr){
		DirectGraphics dg = DirectUtils.getDirectGraphics(gr);
		gr.drawImage(bg, xscr1, 0, 20);	
		gr.drawImage(bg, xscr2, 0, 20);
		if (wcnt==0 && devx<176 && (walkf==-4||walkf==-6)){				
				// While the caveman stands, the dinosaur steps 4 px closer at the start of each
				// bite cycle when nextInt() % 3 is 0, or else when a random 1..5 equals the hits
				// it has taken.
				if(random.nextInt() % 3==0){devx = devx - 4;}
				else if (walkf==-4 || walkf==-6){
					int rdm = random.nextInt() % 5; if (rdm < 0){rdm = -rdm;}
					rdm++;
					if (hitd==rdm){devx = devx-4;} 
				}
		}
		// A bite lands during the lunge frames (wcnt 11 or more). Its reach, measured from
		// devx-22, is below 57 mid-swing, 50 at the other swing frames and 42 when not swinging.
		if (wcnt>=11 && bc==0 && bd==0 && mbg==0 &&
			((pkey==5 && (cmst==1||cmst==2)&&(devx-22)<57)||(pkey==5 && (cmst==0||cmst==3)&&
			(devx-22)<50)||(pkey!=5&&(devx-22)<42))){
			hitc++; spitcnt = 0;
			if (hitc==3){
				gend = 1; End();
				return;
			}
			// A bite cancels any spit in flight, turns the caveman to face right and starts his
			// blink; the blink's end triggers the knock-back.
			bc = 1; walkf = -6;
						try {
							if (sound==0){
								intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
								fires.stop(); levels.stop();
								dinohits.play(1);
							}
						} catch (Exception e) {}
		}
		// A swing scores on its frames 1-2 while facing right, with reach below 110 against the
		// lunge pose or below 85 against the standing dinosaur.
		if (pkey==5&&(cmst==1||cmst==2)&&walkf==-6&&bd==0&&bc==0&&((wcnt>=11 && (devx-22)<110)||(wcnt<11&&devx<85))) {
			hitd++; spitcnt = 0; bd = 1;
			// Every fifth hit beats one dinosaur and adds 2 to the score. The fifth dinosaur
			// beaten clears the level; otherwise a new one appears at x 250..449.
			if (hitd==5){hitd = 0; ddev++; scr+=2;
			if (ddev>=5){clevel = true; ylevel = h;
			try {
						if (sound==0){
							intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
							fires.stop(); levels.stop();
							levels.play(1);
						}
				} catch (Exception e) {}
			return;
			}
			devx = random.nextInt() % 200; if (devx < 0){devx = -devx;}
			devx = devx+250;
			}
			try {
						if (sound==0){
							intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
							fires.stop(); levels.stop();
							uhits.play(1);
						}
				} catch (Exception e) {}
		}
		if (wcnt<11) {gr.drawImage(dino1, devx, 51, 20);}
		else{gr.drawImage(dino2, devx-22, 66, 20);}
		if (mbg==0){
			if (bc%2==0) {
				if (pkey==5){
					switch (cmst){
					case 0:				
						if (walkf==-6) {gr.drawImage(hit31, cmx+13, cmy-23, 20);}				
						else{dg.drawImage(hit31, cmx-43, cmy-23, 20, DirectGraphics.FLIP_HORIZONTAL);	}
						break;
					case 1:case 2:
						if (walkf==-6) {
							if (bd!=0){gr.drawImage(flash, 95, 113, 20);}
							gr.drawImage(hit32, cmx+13, cmy-23, 20);
						}				
						else{
							dg.drawImage(hit32, cmx-43, cmy-23, 20, DirectGraphics.FLIP_HORIZONTAL);	}			
						break;
						
					case 3:if (walkf==-6) {gr.drawImage(hit31, cmx+13, cmy-23, 20);}				
						else{dg.drawImage(hit31, cmx-43, cmy-23, 20, DirectGraphics.FLIP_HORIZONTAL);	}
						// bd is cleared on the last swing frame, so the next swing can score
						// again.
						bd = 0;
						break;
					}
					if (bc==0){cmst++;}
					// A swing lasts four frames unless the caveman is blinking, which holds cmst
					// still; it ends by clearing pkey.
					if (cmst>=4){cmst = 0; pkey = -1;}
				}
				else{if (!(walkf==6||walkf==4)||bc!=0){if (walkf == -6){gr.drawImage(w2, cmx, cmy, 20);}				
				else{dg.drawImage(w2, cmx, cmy, 20, DirectGraphics.FLIP_HORIZONTAL);}}
				else{walkcm(gr);}
				}
			}
		}
		// Spit shows for four frames, two per image, in front of the dinosaur's mouth.
		if (spitcnt>0){
			switch (spitcnt){
				case 1:case 2:
					gr.drawImage(spit1, (devx-16),117, 20);
					break;
				case 3:case 4:
					gr.drawImage(spit2, (devx-24),140, 20);
				break;
			}
			if (spitcnt>0){spitcnt++;}
			if (spitcnt>=5){spitcnt = 0;}
		}
		// Spit hits once its x reaches 65 while the caveman is swinging, or 57 otherwise.
		if (spitcnt>0 && bc==0 && bd==0 && mbg==0 && ((pkey==5&&(devx-24)<=65)||(pkey!=5&&(devx-24)<=57))){
			hitc++; spitcnt = 0;
			if (hitc==3){
				gend = 1; End();
				return;
			}
			bc = 1; walkf = -6;
						try {
							if (sound==0){
								intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
								fires.stop(); levels.stop();
								dinohits.play(1);
							}
						} catch (Exception e) {}
		}
		// The bite cycle wcnt runs 0..14 only while the dinosaur is within x 100. At wcnt 12, spit
		// starts unless nextInt() % 4 is 0.
		if (devx<100){
		wcnt++; 
			if (random.nextInt() % 4!=0 && wcnt==12){spitcnt = 1;}
			if (wcnt>=15){wcnt = 0;}
		}
		else {wcnt = 0;}
		// The re-entering caveman walks 1 px per frame until x 2, then stands facing right.
		if (mbg==2){
			walkf = 6;
			walkcm(gr);
			cmx = cmx+1;
			if (cmx>=2){walkf = -6; mbg = 0;}			
			}
		if (bc>0){bc++;
			// When the blink runs out, the dinosaur's hit count resets and mbg 1 starts the
			// knock-back scroll in animl3.
			if (bc>5){hitd = 0; bc = 0;  mbg = 1; walkf = -6;}
		}
		int i1 = 1;
		// Draws one icon per remaining life, 28 px apart from the top left.
		while (i1<=3-hitc){
			gr.drawImage(icn,(i1-1)*28+5,5,20);
			i1++;
		}
		gr.setColor(255,255,255);
		gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		gr.drawString("Scr "+(scr*10), w-5, 5, 24);
	}
		
	/**
	 * x edges are tested half-open and y edges closed. Example: a 4x4 box at (8,5) against
	 * (0,0,10,10) has its top-left corner inside, so the result is true.
	 */
	public boolean checkrect(int x0, int y0, int x1, int y1, int w1, int h1, int wc, int hc){
		// true if a corner or the centre of the (x0,y0,wc,hc) box lies inside (x1,y1,w1,h1)
		if (((x0>=x1)&&(x0<x1+w1)&&(y0>=y1)&&(y0<=y1+h1))
			||((x0+wc>=x1)&&(x0+wc<x1+w1)&&(y0>=y1)&&(y0<=y1+h1))
			||((x0>=x1)&&(x0<x1+w1)&&(y0+hc>=y1)&&(y0+hc<=y1+h1))
			||((x0+wc>=x1)&&(x0+wc<x1+w1)&&(y0+hc>=y1)&&(y0+hc<=y1+h1))
			||((x0+wc/2>=x1)&&(x0+wc/2<x1+w1)&&(y0+hc/2>=y1)&&(y0+hc/2<=y1+h1)) 
			) {return true;}
		else {return false;}
	}
	
	/**
	 * Resets level 2: two mountain images stacked, the second one a full screen above the first,
	 * two ants and two bees allowed, and logc reused as the bite count. The first creature comes
	 * after 50..90 ticks, from nextInt() % 5 times 10 plus 50.
	 */
	public void ch2(){
		for (int i = 0; i<10; i++){cfst[i] = 0; dfst[i] = 0;}
		lfcnt = random.nextInt() % 5; if (lfcnt < 0){lfcnt = -lfcnt;}
		lfcnt = lfcnt*10+50; turn = 0; mx1 = 29; my1 = 0; mx2 = 133; my2 = -208;
		cmx = 70; cmy = 70; cmst = 0; bc = 0; cl1x = 65; cl1y = 32; walkf = 6;
		cfire = 0; dfire = 0; fcnt = 0; nbee = 2; nant = 2; logc = 0; icnt = 0;		
	}	
	
	/**
	 * Paints level 2. It draws the sky, cloud, cliff and ants, then tests ants and bees against
	 * the caveman's swing and body. It draws the caveman and bees, handles the blink, ends the
	 * game at three bites and shows lives and score.
	 */
	public void drawl2(Graphics gr){
		DirectGraphics dg = DirectUtils.getDirectGraphics(gr);
		gr.setColor(202,255,255);
		gr.fillRect(0,0,w,h);
		gr.drawImage(cloud, cl1x, cl1y, 20);
		gr.setColor(143,159,92);
		gr.drawImage(mountain, mx1, my1, 20);
		gr.drawImage(mountain, mx2, my2, 20);
		int i = 0;
		// Fills the strip right of the visible mountain with mirrored patch tiles out to the
		// 176-pixel edge, using the lower mountain once the upper one has come down to y 0.
		if (my2>=0){while (mx2+120+8*i<176){
			dg.drawImage(patch, mx2+120+10*i, my2, 20, DirectGraphics.FLIP_HORIZONTAL);i++;
		}}
		else{while (mx1+120+8*i<176){
			dg.drawImage(patch, mx1+120+10*i, my1, 20, DirectGraphics.FLIP_HORIZONTAL);i++;
		}}
		for (int i1 = 0; i1<nant; i1++){
			// States 1 and 2 alternate the walk frames each paint; state 3 is a struck ant falling
			// 6 px per frame until it leaves below y 208.
			switch (cfst[i1]) {
				case 1:
					gr.drawImage(ant1, cfx[i1], cfy[i1], 20);
					cfst[i1] = 2;
					break;
				case 2:
					gr.drawImage(ant2, cfx[i1], cfy[i1]-2, 20);
					cfst[i1] = 1;
					break;
				case 3:
					gr.drawImage(ant1, cfx[i1], cfy[i1]-2, 20);
					cfy[i1] = cfy[i1]+6;
					if (cfy[i1]>208){cfst[i1] = 0;}
			}
		}
		if ((bc==0)){
			for (int i1 = 0; i1<nant; i1++){
				if ((cfst[i1]!=0) && (cfst[i1]!=3)){
					// Ants are struck only by a right-facing swing on frames 1-2, against the
					// club's box at 119,88 sized 35x18; the two ant frames use different boxes.
					if ((cmst==2||cmst==1) && pkey==5 && ((checkrect(cfx[i1]+2,cfy[i1]+10,119,88,35,18,33,7) && walkf==6 && cfst[i1]==2)
						|| (checkrect(cfx[i1]+5,cfy[i1]+11,119,88,35,18,33,19) && walkf==6 && cfst[i1]==1))){
							cfst[i1] = 3; hitc++; scr++;
							try {
								if (sound==0){
									intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
									fires.stop(); levels.stop();
									uhits.play(1);
								}
							} catch (Exception e) {}
					}
					// While not climbing, body boxes depend on facing; while climbing, the box
					// follows the climb pose (cmst below 3 or 3..5). A bite removes the creature,
					// adds to logc and starts the blink.
					if (!(pkey==2) && !(cont==1)){
						if ((walkf==6) && ((checkrect(cfx[i1]+4,cfy[i1]+10,76,86,26,53,33,19))||(checkrect(cfx[i1]+4,cfy[i1]+10,102,93,8,16,33,19))))
							{
								logc++; bc = 1; cfst[i1] = 0;
							try {
								if (sound==0){
									intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
									fires.stop(); levels.stop();
									bites.play(1);
								}
							} catch (Exception e) {}
						}
						else if ((checkrect(cfx[i1]+4,cfy[i1]+10,82,86,26,53,33,19))||(checkrect(cfx[i1]+4,cfy[i1]+10,74,93,8,16,33,19)))
							{
								logc++; bc = 1; cfst[i1] = 0;
							try {
								if (sound==0){
									intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
									fires.stop(); levels.stop();
									bites.play(1);
								}
							} catch (Exception e) {}
						}
					}
					else{
						if ((cmst<3 && (checkrect(cfx[i1]+4,cfy[i1]+10,76,80,27,57,33,19)))||
							(cmst>=3)&&(cmst<6) && (checkrect(cfx[i1]+4,cfy[i1]+10,76,87,24,60,33,19)))
							{
								logc++; bc = 1; cfst[i1] = 0;
							try {
								if (sound==0){
									intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
									fires.stop(); levels.stop();
									bites.play(1);
								}
							} catch (Exception e) {}							
						}
					}
				}
			}
			for (int i1 = 0; i1<nbee; i1++){
				if ((dfst[i1]!=0) && (dfst[i1]!=3)){
					// Bees are struck only by a left-facing swing on frames 1-2, against the box
					// at 30,85.
					if ((cmst==2||cmst==1) && (pkey==5) && (checkrect(dfx[i1],dfy[i1]+5,30,85,35,18,35,36)) && walkf==4){
						gr.drawImage(flash, 17, 71, 20); dfst[i1] = 3;
						hitd++;
						scr++;
						try {
							if (sound==0){
								intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
								fires.stop(); levels.stop();
								uhits.play(1);
							}
						} catch (Exception e) {}
					}
					if (!(pkey==2) && !(cont==1)){
						if ((walkf==6) && ((checkrect(dfx[i1],dfy[i1]+6,76,86,26,53,35,36))||
							(checkrect(dfx[i1],dfy[i1]+6,102,93,8,16,35,36)))
							) {logc++; bc = 1; dfst[i1] = 0;
							try {
								if (sound==0){
									intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
									fires.stop(); levels.stop();
									bites.play(1);
								}
							} catch (Exception e) {}
						}
						else if ((checkrect(dfx[i1],dfy[i1]+6,82,86,26,53,35,36))||
							(checkrect(dfx[i1],dfy[i1]+6,74,93,8,16,35,36)))
							{logc++; bc = 1; dfst[i1] = 0;
							try {
								if (sound==0){
									intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
									fires.stop(); levels.stop();
									bites.play(1);
								}
							} catch (Exception e) {}
						}
					}
					
					else{
						if ((cmst<3 && (checkrect(dfx[i1],dfy[i1]+6,76,80,27,57,35,36)))||
							(cmst>=3)&&(cmst<6) && (checkrect(dfx[i1],dfy[i1]+6,76,87,24,60,35,36)))
							{
								logc++; bc = 1; dfst[i1] = 0;
							try {
								if (sound==0){
									intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
									fires.stop(); levels.stop();
									bites.play(1);
								}
							} catch (Exception e) {}
						}
						}
				}
			}
		}
		if ((bc==0) ||(bc%2==0)){
			// Drawing order: a swing (pkey 5) first, then the two climb frames by cmst, otherwise
			// the idle pose facing walkf; the left-facing poses are mirrored and shifted about 42
			// px left.
			if (pkey==5){
				switch(cmst){
					case 0:
						if (walkf==6){gr.drawImage(hit21, cmx, cmy, 20);}
						else{dg.drawImage(hit21, cmx-42, cmy, 20, DirectGraphics.FLIP_HORIZONTAL);}
						break;
					case 2:case 1:
						if (walkf==6){gr.drawImage(flash, 131, 71, 20);gr.drawImage(hit22, cmx-2, cmy, 20);}
						else{dg.drawImage(hit22, cmx-40, cmy, 20, DirectGraphics.FLIP_HORIZONTAL);}
						break;
					case 3:
						if (walkf==6){gr.drawImage(hit21, cmx, cmy, 20);}
						else{dg.drawImage(hit21, cmx-42, cmy, 20, DirectGraphics.FLIP_HORIZONTAL);}
						break;
				}
			}
			else if (pkey==2 || cont==1){switch (cmst){
				case 0:case 1:case 2:
					gr.drawImage(climb1, 67, 80, 20);
					break;
				case 3:case 4:case 5:
					gr.drawImage(climb2, 64, 83, 20);
					break;
				}
			}
			else if (walkf==6){gr.drawImage(hit21, cmx, cmy, 20);}				
				else{dg.drawImage(hit21, cmx-42, cmy, 20, DirectGraphics.FLIP_HORIZONTAL);}
		}	
		for (int i1 = 0; i1<nbee; i1++){
			switch (dfst[i1]) {
				case 1: gr.drawImage(bee1, dfx[i1], dfy[i1], 20);
					dfst[i1] = 2; break;
				case 2: gr.drawImage(bee2, dfx[i1], dfy[i1], 20);
					dfst[i1] = 1; break;
				// A struck bee is flipped vertically, so it falls upside down.
				case 3: dg.drawImage(bee2, dfx[i1], dfy[i1], 20, DirectGraphics.FLIP_VERTICAL);
					dfy[i1] = dfy[i1]+6;
					if (dfy[i1]>208){dfst[i1] = 0;}			
			}
		}
		if (bc>0){bc++;
			if (bc>=5){bc = 0;}
		}
		// Three bites end the game; otherwise one icon per life remains, right-aligned along y
		// 180.
		if (logc==3){gend = 1; End();
			return;
		}
		else{
			int i1 = 1;
			while(i1<=3-logc){
				gr.drawImage(icn,w-(i1-1)*28-5,180,24);
				i1++;
			}
		}	
		gr.setColor(0,0,0);
		gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		gr.drawString("Scr "+(scr*10), 5, 5, 20);
	}
	
	/**
	 * Advances level 2 one tick. It wins once 15 ants and 15 bees have been hit, raises the number
	 * of creatures allowed, spawns on the timer, moves the creatures and runs the climb and swing
	 * frame counters, all frozen while the caveman blinks.
	 */
	public void animl2(){
		if (hitc>=15 && hitd>=15){clevel = true; ylevel = h;
			try {
						if (sound==0){
							intros.stop(); overs.stop(); uhits.stop();  dinohits.stop(); sinks.stop(); bites.stop();
							fires.stop(); levels.stop();
							levels.play(1);
						}
				} catch (Exception e) {}
			return;
			}
		// At 5 hits of each kind the limit becomes 3 ants and 3 bees, and at 10 of each it becomes
		// 5.
		if (hitc>=10 && hitd>=10){nant = 5; nbee = 5;}
		else if (hitc>=5 && hitd>=5){nant = 3; nbee = 3;}
		fcnt++;
		if (fcnt==lfcnt){createab();}
		cl1x--;
		if (cl1y>208 || cl1x+cloud.getWidth()<0){cl1y = 32; cl1x = 95;}
		if (bc==0){
			for (int i=0; i<nant; i++){
				if (cfst[i]!=0){
					if ((pkey==2 || cont==1)&&(cmst==3 || cmst==6)){
						// On climb frames 3 and 6 every creature drops 6 px, so they seem to stay
						// put as the caveman climbs.
						cfy[i] = cfy[i]+6;
					}
					else if (cfst[i]!=3) {
						cfx[i]--;
						// Ants walk left and vanish at the cliff's slope; for example an ant at y
						// 100 goes once cfx+15 is at most (258-100)/2 = 79, that is at cfx 64.
						if (cfx[i]+15<=(258-cfy[i])/2) {cfst[i] = 0;}
					}
				}
			}
			for (int i=0; i<nbee; i++){
				if (dfst[i]!=0){
					if ((pkey==2 || cont==1)&&(cmst==3 || cmst==6)){
						dfy[i] = dfy[i]+6;
					}
					else if (dfst[i]!=3){dfx[i]++;
						if (dfx[i]>(176+bee1.getWidth())) {dfst[i] = 0;}
					}
				}
			}
			// cont latches a climb once it has started, so releasing up still completes the
			// six-frame step; frames 3 and 6 each move the scene down 8 and left 4.
			if ((pkey==2 || cont==1)) {cmst++; 
									if (cmst==1){cont = 1;}
									if (cmst==3||cmst==6){mx1 = mx1-4; mx2 = mx2-4; my1 = my1+8; my2 = my2+8; cl1y = cl1y+8;}
									if (cmst>=6){cmst = 0; cont = 0;} 
									// A mountain that has moved below y 208 is placed back above
									// the screen at x 133, so the two images take turns forever.
									if (my1>=208){mx1 = 133; my1 = -208;} 
									else if (my2>=208){mx2 = 133; my2 = -208;}
									}
			if (pkey==5){cmst++; 
									if (cmst>=4){cmst = 0; pkey = -1;}
				}
		}
	}
		
	/**
	 * Spawns ants and bees in turn, each into its next ring slot if that slot is free. An ant
	 * enters from x 176 at y 15..105 and a bee from the left at y 30..105. The next wait is 25..65
	 * ticks after an ant and 30..70 after a bee. If the slot is busy, fcnt drops back 10, so it
	 * tries again in 10 ticks.
	 */
	public void createab(){
		if (turn==0 && cfst[cfire]==0){turn = 1; cfx[cfire] = 176; cfy[cfire] = random.nextInt() % 10;
											if (cfy[cfire] < 0){cfy[cfire] = -cfy[cfire];} cfy[cfire]=cfy[cfire]*10+15; cfst[cfire]=1; cfire++;
											if (cfire>=nant){cfire=0;} fcnt = 0;
											lfcnt = random.nextInt() % 5; if (lfcnt < 0){lfcnt = -lfcnt;} lfcnt = lfcnt*10+25;}
		else if (turn==1 && dfst[dfire]==0){turn = 0; dfx[dfire] = -bee1.getWidth(); dfy[dfire] = random.nextInt() % 6;
											if (dfy[dfire] < 0){dfy[dfire] = -dfy[dfire];} dfy[dfire]=dfy[dfire]*15+30; dfst[dfire]=1; dfire++;
											if (dfire>=nbee){dfire=0;} fcnt = 0;
											lfcnt = random.nextInt() % 5; if (lfcnt < 0){lfcnt = -lfcnt;} lfcnt = lfcnt*10+30;}
		else if (fcnt==lfcnt){fcnt = lfcnt-10;}										
	}	
	
	// Timer tick: advances the game while it is running, the menus otherwise
	static class FieldMover extends TimerTask {
		private final CaveMan owner;
		FieldMover(CaveMan owner) {
			this.owner = owner;
		}
		public void run(){
			// Runs on the timer's own thread, while key handlers and paint run on the display's
			// event thread, and all of them change the owner's fields.
			if (owner.state==10){owner.gameCanvas.scroll();}
			else{owner.intro.scroll1();}
		}
	}
	
	public static class GameCanvas extends FullCanvas{
		private final CaveMan owner;
		public GameCanvas(CaveMan owner){
			this.owner = owner;
			owner.highscorecheck = true;
			owner.highscoretext = false;
			// These sizes are read before init runs, so init's ylevel = h gets the real screen
			// height.
			owner.w = getWidth();
			owner.h = getHeight();
			}
		public void paint(Graphics gr){
			// While paused, only the word PAUSED is drawn and no level code runs.
			if (owner.checkPause){
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				gr.setColor(0,0,0);
				gr.drawString("PAUSED", owner.w/2, owner.h/2-5, 17);			
			}
			else{
			owner.game = 1;
			DirectUtils.getDirectGraphics(gr);
			owner.gamePaint++;
			if (owner.gamePaint>=2){owner.gamePaint = 2;}
			// Sets the backlight to full on every game frame.
			DeviceControl.setLights(0, 100);
			gr.setClip(0,0,owner.w,owner.h);
			if (!owner.clevel){
				if (owner.level==1){
					owner.drawl1(gr);
				}
				if (owner.level==2){
					owner.drawl2(gr);
				}
				if (owner.level==3){
					owner.drawl3(gr);
				}
				if (owner.level==4){
					owner.drawl4(gr);
				}
			
				if (owner.ilevel){
					gr.setColor(10,40,120);
					gr.fillRect(0,owner.ylevel,owner.w,owner.h-owner.ylevel);
					gr.setColor(255,236,158);
					gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
					gr.drawString("Level "+owner.level, owner.w/2, owner.ylevel+10, 17);
					gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
					switch (owner.level){
						case 1: gr.drawString("Jump on logs to cross", owner.w/2, owner.ylevel+30, 17);
										gr.drawString("the Trouble River.", owner.w/2, owner.ylevel+50, 17);
										break;
						case 2: gr.drawString("Climb the Steep Cliff and hit wild", owner.w/2, owner.ylevel+30, 17);
										gr.drawString("flies & ants that come your way.", owner.w/2, owner.ylevel+50, 17);
										break;
						case 3: gr.drawString("Keep hitting the dragon till",owner.w/2, owner.ylevel+25, 17);
										gr.drawString("the blood level drops to 0 & ",owner.w/2, owner.ylevel+40, 17);
										gr.drawString("escape his wrath.",owner.w/2, owner.ylevel+55, 17);
										break;
						case 4: gr.drawString("Save yourself from the dragon", owner.w/2, owner.ylevel+30, 17);
										gr.drawString("& fire at him.", owner.w/2, owner.ylevel+50, 17);
										break;
					}
					// slide the level banner up, hold it, then slide it back down
					if (owner.icnt<30){if (owner.ylevel>138){owner.ylevel = owner.ylevel-6;}
											else{owner.icnt++;}}
					if (owner.icnt>=30){if (owner.ylevel<owner.h){owner.ylevel = owner.ylevel+6;}
											if (owner.ylevel>=owner.h){owner.icnt = 0; owner.ilevel = false;}
											}
				}
			}
			else{
				gr.setColor(0,0,0);
				gr.fillRect(0,owner.ylevel,owner.w,owner.h-owner.ylevel);
				gr.setColor(255,255,255);	
				gr.drawString("Press 0", owner.w/2, owner.ylevel+10, 17);
				gr.drawString("To Continue ...", owner.w/2, owner.ylevel+30, 17);
				// The "Press 0" panel rises to y 158 and stays there until 0 is pressed.
				if (owner.ylevel>158){owner.ylevel = owner.ylevel-6;}
			}
			}
		}
		/**
		 * Game keys work only when the game is not paused, no level is cleared and no banner is
		 * showing. Soft keys and 0 go through the default branch.
		 */
		public void keyPressed(int key){
			int gmctrl = getGameAction(key);
			switch(gmctrl){
				case Canvas.UP:
						if (!owner.checkPause && !owner.clevel && !owner.ilevel){
							if (owner.level==1 && owner.misslog==0 &&owner.mbg!=1 && owner.logc!=11){
								// Leftward jumps need logc above 0, so the first jump off the
								// starting bank can only go right. Setting cmst to 13 starts the
								// jump frames in drawcm.
								if (owner.walkf==-6){owner.jumpf=-6;}
								else if (owner.walkf==-4 && owner.logc>0){owner.jumpf=-4;}
								owner.cmst = 13;
							}
							if (owner.level==4 && owner.bc==0){
								owner.pkey = 2;
							}
							else{owner.pkey = -1;}
							if (owner.level==2 && (owner.pkey==-1) && (owner.walkf==6) && (owner.bc==0)){
								owner.pkey = 2;
								owner.cont = 1;
							}
						}
						break;
				case Canvas.LEFT:
						if (!owner.checkPause && !owner.clevel && !owner.ilevel){
							if (owner.level==1 && owner.jumpf==0 && owner.misslog==0 && owner.logc>0 && owner.mbg!=1 && owner.logc!=11){owner.walkf = 4;}
							if (owner.level==2 && owner.pkey==-1 && owner.bc==0){owner.walkf = 4;}
							if (owner.level==3 && owner.pkey==-1 && owner.mbg==0) {owner.walkf = 4;}
						}
						break;
				case Canvas.RIGHT:
						if (!owner.checkPause && !owner.clevel && !owner.ilevel){
							if (owner.level==1 && owner.jumpf==0 && owner.misslog==0 && owner.logc>0 && owner.mbg!=1 && owner.logc!=11){owner.walkf = 6;}
							if (owner.level==2 && owner.pkey==-1 && owner.bc==0){owner.walkf = 6;}
							if (owner.level==3 && owner.pkey==-1 && owner.mbg==0) {owner.walkf = 6;}
							if (owner.level==4 && owner.bc==0){owner.pkey = 6;}							
							else{owner.pkey = -1;}
						}
						break;
				case Canvas.DOWN:
						if (!owner.checkPause && !owner.clevel && !owner.ilevel){
							if (owner.level==4 && owner.bc==0){owner.pkey = 8;}
							else{owner.pkey = -1;}
						}
						break;
				case Canvas.FIRE:
						if (!owner.checkPause && !owner.clevel && !owner.ilevel){
							// A fireball launches only if the next ring slot is idle (negative x),
							// from x 80 at the caveman's mouth height; if that slot is still in
							// flight the press does nothing.
							if (owner.level==4 && owner.cfx[owner.cfire]<0){
								owner.cfx[owner.cfire] = 80;
								owner.cfy[owner.cfire] = owner.cmy+26;
								owner.cfire++;
								if (owner.cfire>=10){owner.cfire = 0;}
								try {
									if (owner.sound==0){
										owner.intros.stop(); owner.overs.stop(); owner.uhits.stop();  owner.dinohits.stop(); owner.sinks.stop(); owner.bites.stop();
										owner.fires.stop(); owner.levels.stop();
										owner.fires.play(1);
									}
								} catch (Exception e) {}
							}
							// Level 3 swings only outside the knock-back, and level 2 only while
							// not climbing; cmst restarts the four-frame swing.
							if (owner.level==3 && owner.pkey==-1 && owner.mbg==0
								|| owner.level==2 && owner.pkey==-1 && owner.cont==0){
								owner.pkey = 5;
								owner.cmst = 0;
							}
						}
						break;
				default: 
						// The left soft key goes to the menu with the game kept; the right one
						// toggles pause.
						if (key == FullCanvas.KEY_SOFTKEY1 && !owner.checkPause){
							// gamePaint is cleared so that scroll won't treat the hidden canvas as
							// an interruption and pause.
							owner.gamePaint = 0; owner.state = 2;
							owner.display.setCurrent(owner.intro);
						}
						if (key == FullCanvas.KEY_SOFTKEY2){owner.checkPause = !owner.checkPause; repaint();}
						// 0 moves on only after a cleared level. over, set by Gameover and never
						// cleared by init, skips the banner for later levels once any game has
						// ended. ch2, ch3 or ch4 then resets the new level, and passing level 4
						// ends the game.
						if (key==Canvas.KEY_NUM0 && owner.clevel && !owner.checkPause){
							owner.clevel = false;
							if (owner.over==0){owner.ilevel = true;} else{owner.ilevel = false;}
							owner.ylevel = owner.h; owner.icnt = 0; owner.level++;
							if (owner.level==2){owner.ch2();}
							else if (owner.level==3){owner.ch3();}
							else if (owner.level==4){owner.ch4();}
							if (owner.level>=5){owner.gend = 1; owner.End();}
						}
						break;
			}
		}
		/**
		 * Releasing a key ends the held action: on levels 1 and 3 the caveman stops and stands
		 * facing the way he walked; on levels 2 and 4 pkey is cleared, though cont still finishes
		 * a climb step.
		 */
		public void keyReleased(int key){
			int gmctrl = getGameAction(key);
			switch(gmctrl){
				case Canvas.UP:
						if (!owner.checkPause && !owner.clevel && !owner.ilevel){
							if (owner.level==4||owner.level==2){owner.pkey = -1;}
						}
						break;
				case Canvas.LEFT:
						if (!owner.checkPause && !owner.clevel && !owner.ilevel && (owner.level==1||owner.level==3)){owner.walkf = -4;}
						break;
				case Canvas.RIGHT:
						if (!owner.checkPause && !owner.clevel && !owner.ilevel){
							if (owner.level==1||owner.level==3){owner.walkf = -6;}
							if (owner.level==4){owner.pkey = -1;}
							}
						break;
				case Canvas.DOWN:
						if (!owner.checkPause && !owner.clevel && !owner.ilevel && owner.level==4){owner.pkey = -1;}
						break;
			}
		}
		/**
		 * Called on each timer tick while state is 10. If the canvas is hidden after at least two
		 * paints, as when another screen takes over, it pauses instead of drawing. Level 1 stops
		 * animating while he sinks or once he has reached the bank.
		 */
		public void scroll(){
			if (!owner.gameCanvas.isShown() && owner.gamePaint==2){
				owner.checkPause = true;
			}
			else{
				if (!owner.checkPause){
					if (owner.misslog==0&&owner.level==1&&!owner.clevel && !owner.ilevel&&owner.logc!=11){owner.animl1();}
					if (owner.level==2 && !owner.clevel && !owner.ilevel){owner.animl2();}
					if (owner.level==3 && !owner.clevel && !owner.ilevel){owner.animl3();}
					if (owner.level==4 && !owner.clevel && !owner.ilevel){owner.animl4();}
				}
				repaint();
			}
		}
	}
		
	public static class Gameover extends FullCanvas{
		private final CaveMan owner;
		public Gameover(CaveMan owner){
			this.owner = owner;
			// state 15 sends the timer ticks to the menu logic, gend makes the next start re-init,
			// and game 0 makes the menu offer "Play Again".
			owner.state = 15; owner.gamePaint = 0; owner.gend = 1; owner.game = 0; owner.over = 1;
			owner.ilevel = false;
			try {
						if (owner.sound==0){
							owner.intros.stop(); owner.overs.stop(); owner.uhits.stop();  owner.dinohits.stop(); owner.sinks.stop(); owner.bites.stop();
							owner.fires.stop();
							owner.overs.play(1);
						}
			} catch (Exception e) {}
		}
		public void paint(Graphics gr){
			// The first paint whose score beats the stored one writes it and clears the flag;
			// until then every paint compares again.
			if (owner.highscorecheck){
				if (owner.scr>owner.HighScoreDisplayDB()){
					owner.highscoretext = owner.HighScore(owner.scr);
					owner.highscorecheck = false;
				}
			}
			gr.setColor(0,0,0);
			gr.fillRect(0,0,owner.w,owner.h);
			// A score of 75 or more (750 points shown) picks the gameover image, anything lower
			// the gameover1 image.
			if (owner.scr>=75){gr.drawImage(owner.gover,0,0,20);}
			else{gr.drawImage(owner.gover1,0,0,20);}
			gr.setColor(255,255,255);
			gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			gr.drawString("You Scored "+(owner.scr*10)+" Points", owner.w/2, owner.h-15, 17);
			
		}
		/**
		 * FIRE or the left soft key returns to the menu; state 2 makes the next tick's scroll1 and
		 * repaint show it.
		 */
		public void keyPressed(int key){
			int gmctrl = getGameAction(key);
			switch(gmctrl){
				case Canvas.FIRE:
						owner.state = 2;
						owner.display.setCurrent(owner.intro);
						break;
				default:
						if (key == FullCanvas.KEY_SOFTKEY1){
						owner.state = 2;
						owner.display.setCurrent(owner.intro);
						}
						break;
			}
		}
	}
	
	public static class Intro extends FullCanvas{
		private final CaveMan owner;
		/**
		 * The loading, title and menu images are loaded here because this canvas is built in the
		 * MIDlet constructor, before startApp loads the level images.
		 */
		public Intro(CaveMan owner){
			this.owner = owner;
			try {
				owner.load = Image.createImage("/loading.gif");
				owner.gintro = Image.createImage("/intro.gif");
				owner.menu = Image.createImage("/menu.gif");
				owner.bul = Image.createImage("/bullet.gif");
				owner.joy = Image.createImage("/joystick.png");
				owner.icn = Image.createImage("/icon.png");
			} catch (Exception e) {}
		}
		/**
		 * Paints the screen for the current state; each paint also advances cnt, which drives the
		 * loading bar.
		 */
		public void paint(Graphics gr){
			DirectGraphics dg = DirectUtils.getDirectGraphics(gr);
			owner.cnt++;
			if (owner.state==0){
				gr.drawImage(owner.load, 0, 0, 20);
				gr.setColor(255,0,0);
				gr.fillRect(39,194,105,8);
				gr.setColor(0,0,0);
				// The bar grows 5 px per paint, and after 20 paints (100 of its 105 px) the title
				// screen starts with the intro tune.
				gr.fillRect(39,192,owner.cnt*5,8);
				if (owner.cnt>=20){owner.state = 1; owner.cnt = 0; owner.introStep = 0;
				owner.intros.play(1);
				}
			}
			else if (owner.state==1){
					// introStep 5 tells scroll1 that the next FIRE should leave the title for the
					// menu.
					owner.introStep = 5;
					// intcnt rises twice per paint and wraps after 10, and the joystick is hidden
					// whenever it is a multiple of 5, so it blinks.
					owner.intcnt++;
					gr.drawImage(owner.gintro, 0, 0, 20);
					gr.setColor(0,0,0);
					gr.fillRect(39,192,105,8);
					gr.setColor(255,255,255);
					owner.intcnt++;
					if (owner.intcnt%5!=0){
						gr.drawImage(owner.joy,42,192,20);
					}
					if (owner.intcnt>10){owner.intcnt = 0;}
			}
			else if (owner.state==2){
				gr.drawImage(owner.menu, 0, 0, 20);
				// The bullet is turned by 180 degrees. sely runs from 70 to 160 in steps of 15, one
				// step per menu item.
				dg.drawImage(owner.bul, 25, owner.sely-20, 20, DirectGraphics.ROTATE_180);
				gr.setColor(0);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				// Item 1 reads "Continue2play" while a game has been left through the soft key
				// (game 1), "Play Again" after a game over, and "Start2play" before any game.
				if (owner.gend==1){
					if (owner.game==1){						
							if (owner.no==1){gr.setColor(0xF30A14);}
							else{gr.setColor(0, 0, 0);}
						gr.drawString("Continue2play", 60, 50, 20);
						}
					else{
							if (owner.no==1){gr.setColor(0xF30A14);}
							else{gr.setColor(0, 0, 0);}
					gr.drawString("Play Again", 60, 50, 20);
					}
				}
				if (!(owner.gend==1)){
					if (owner.game==1){
						if (owner.no==1){gr.setColor(0xF30A14);}
							else{gr.setColor(0, 0, 0);}
						gr.drawString("Continue2play", 60, 50, 20);
						}
					else{
							if (owner.no==1){gr.setColor(0xF30A14);}
							else{gr.setColor(0, 0, 0);}
					gr.drawString("Start2play", 60, 50, 20);
					}
				}
				// The selected item is drawn red, all others black.
				if (owner.no==2){gr.setColor(0xF30A14);
				gr.drawString("Game2play", 60, 65, 20);}
				else{gr.setColor(0, 0, 0);
				gr.drawString("Game2play", 60, 65, 20);}
				if (owner.no==3){gr.setColor(0xF30A14);
				gr.drawString("How2play", 60, 80, 20);}
				else{gr.setColor(0, 0, 0);
				gr.drawString("How2play", 60, 80, 20);}
				if (owner.no==4){gr.setColor(0xF30A14);
				if (owner.sound==0){gr.drawString("Sound(on)", 60, 95, 20);}else{
				gr.drawString("Sound(off)", 60, 95, 20);
				}}
				else{gr.setColor(0, 0, 0);
				if (owner.sound==0){gr.drawString("Sound(on)", 60, 95, 20);}else{
				gr.drawString("Sound(off)", 60, 95, 20);
				}}
				
				if (owner.no==5){gr.setColor(0xF30A14);
				gr.drawString("Top Score", 60, 110, 20);}
				else{gr.setColor(0, 0, 0);
				gr.drawString("Top Score", 60, 110, 20);}
				if (owner.no==6){gr.setColor(0xF30A14);
				gr.drawString("About", 60, 125, 20);}
				else{gr.setColor(0, 0, 0);
				gr.drawString("About", 60, 125, 20);}
				if (owner.no==7){gr.setColor(0xF30A14);
				gr.drawString("Exit", 60, 140, 20);}
				else{gr.setColor(0, 0, 0);
				gr.drawString("Exit", 60, 140, 20);}									
			}
			else if (owner.state==3){
				gr.drawImage(owner.menu, 0, 0, 20);
				gr.setColor(0,0,0);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				gr.drawString("Game2play ", getWidth()/2, 40, 17);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));				
				gr.drawString("Caveman\u2019s babe is kidnapped.", 5, 60, 20);
				gr.drawString("Help him rescue her by crossing", 5, 72, 20);
				gr.drawString("the Trouble River, Deep Forest", 5, 84, 20);
				gr.drawString("and Steep Cliff. Fight wild  ", 5, 96, 20);
				gr.drawString("creatures that are out to get ", 5, 108, 20);
				gr.drawString("him.You have 4 levels to conquer.", 5, 120, 20);
				gr.drawString("Go get her!", 5, 132, 20);
			}		
			else if (owner.state==4){
				gr.drawImage(owner.menu, 0, 0, 20);
				gr.setColor(0,0,0);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
				gr.drawString("How2play", getWidth()/2, 40, 17);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));				
				gr.drawString("LEFT to move to LEFT.", 5, 60, 20);
				gr.drawString("RIGHT to move to RIGHT. ", 5, 75, 20);
				gr.drawString("UP to jump or climb.", 5, 90, 20);
				gr.drawString("DOWN to scroll down.", 5, 105, 20);
				gr.drawString("FIRE to hit or fire.", 5, 120, 20);
			}
			else if (owner.state==5){				
				gr.drawImage(owner.menu, 0, 0, 20);
				gr.setColor(0,0,0);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
				gr.drawString("You Scored:", getWidth()/2, 50, 17);
				// The stored score is shown times 10, as in the game.
				gr.drawString((owner.HighScoreDisplayDB()*10)+" Points", getWidth()/2, 65, 17);
			}
			else if (owner.state==6){
				gr.setColor(0,0,0);
				gr.fillRect(0,0,owner.w,owner.h);
				gr.drawImage(owner.menu, 0, 0, 20);
				gr.setColor(0,0,0);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));				
				gr.drawString("About", getWidth()/2, 45, 17);
				gr.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				gr.drawString("Copyright \u00a9 Example Studio", 5, 60, 20);				
				gr.drawString("For any enquiries, send an email ", 5, 72, 20);
				gr.drawString("to games@studio.example ", 5, 84, 20);
				gr.drawString("Visit us at www.studio.example", 5, 96, 20);
			}
			else if (owner.state==7){
				// Choosing Exit ends the MIDlet on the next paint.
				owner.destroyApp(false);
				owner.notifyDestroyed(); 
			}
			else if (owner.state==10){
				owner.gamePaint = 0;
				// A fresh game starts only after one has ended; otherwise the old state is resumed
				// as it was.
				if (owner.gend==1){owner.init(); owner.gend = 0;}
				owner.display.setCurrent(owner.gameCanvas);
			}
		}
		/**
		 * Acts on a latched FIRE once per tick; only the first matching branch runs. From the
		 * menu, FIRE opens the page for the selected item, and FIRE on that page returns, since no
		 * stays at that item. Item 4 flips sound between on (0) and off (1) without leaving the
		 * menu, and Exit moves to state 7.
		 */
		public void scroll1(){
			if (owner.fire==1 && owner.introStep==5){owner.state = 2; owner.introStep = 0; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==2 && owner.no==1){owner.state = 10; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==2 && owner.no==2){owner.state = 3; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==3 && owner.no==2){owner.state = 2; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==2 && owner.no==3){owner.state = 4; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==4 && owner.no==3){owner.state = 2; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==2 && owner.no==4 && owner.sound==0){owner.sound = 1; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==2 && owner.no==4 && owner.sound==1){owner.sound = 0; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==2 && owner.no==5){owner.state = 5; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==5 && owner.no==5){owner.state = 2; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==2 && owner.no==6){owner.state = 6; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==6 && owner.no==6){owner.state = 2; owner.fire = 0;}
			else if (owner.fire==1 && owner.state==2 && owner.no==7){owner.state = 7;}
			repaint();
		}
		/**
		 * Up and down move the selection only in the menu, wrapping between items 1 and 7. sely
		 * follows as 70 + 15*(no-1), so item 7 puts it at 160. FIRE and the left soft key only set
		 * the latch, which scroll1 reads on the next tick.
		 */
		public void keyPressed(int key){
			int gmctrl = getGameAction(key);
			switch(gmctrl){
				case Canvas.UP:
					if (owner.state==2){
						if (owner.selno>1){owner.selno--; owner.sely-=15;}
						if (owner.selno<=1){owner.selno=1;}
						owner.no--;
						// Moving up from item 1 wraps to item 7 and puts the bullet at 160.
						if (owner.no<1){owner.fire=0;owner.sely=160;owner.selno=7;owner.no=7;}					
					}					
					break;
				case Canvas.DOWN:
					if (owner.state==2){if (owner.selno<=6){owner.selno++; owner.sely+=15;}
						owner.no++;
						if (owner.no>7){owner.fire=0;owner.sely=70;owner.selno=1;owner.no=1;}
					}
					break;
				case Canvas.FIRE:
					if (owner.fire==0){owner.fire=1;}
					break;
				default: 
					if (key == FullCanvas.KEY_SOFTKEY1 && owner.fire==0){owner.fire=1;}
					break;
			}
		}
	}
}
