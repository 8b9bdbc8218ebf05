/*
 * Runs one portrait game of cards between the local player and the computer, drawing the state
 * held in a Juego object as image views and turning the player's drags (or clicks, when drag is
 * unavailable) into moves. Every move goes through Juego.HacerJugada and then ProcesarJugada,
 * which rebuilds all card views from the model, schedules the computer's reply on a Timer, opens
 * the result screen on a winner, or switches to the arrangement panel when the computer closes.
 * Each card view carries its Carta in its tag, and AceptarCorte and AceptarCierre read the
 * player's arrangement back from those tags. The fields selected, ModoCorte and timer are shared
 * by all handlers and decide how the next click or drop is read.
 */
package obnotix.chinchonhd;

import V3.Juego.Juego;
import V3.Juego.JuegoPC;
import V3.Mazo.Carta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helpers.SoundHelper.Sounds;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GameplayVertical extends Activity
{
	/**
	 * Pending computer move; Salir and the winner path cancel it and set it to null, and the
	 * posted runnable in JuegaPC checks for null before acting.
	 */
	Timer timer;
	/**
	 * True while the arrangement panel grdCortes is in use, set by SwitchPaneles for the player's
	 * own cut and by ProcesarJugada when the opponent closes; it changes how clicks and drops are
	 * read.
	 */
	private boolean ModoCorte;
	private Juego juego;
	/**
	 * Card view currently picked, set on a click or at the touch-down that starts a drag; cleared
	 * after every move, swap or panel placement because those rebuild or move the view.
	 */
	ImageView selected;
	/**
	 * Player names given to Juego.Iniciar; turn checks compare juego.JugadorActual against these
	 * exact strings.
	 */
	private String J1;
	private String J2;
	/**
	 * Chosen once in the constructor; decides whether card views get touch/drag listeners or click
	 * listeners.
	 */
	private boolean DragMode;	
	/**
	 * When false, the next RepartirCartas plays the staggered deal animation. Being static, it is
	 * shared by every instance of this activity.
	 */
	private static boolean PrimerMano = false;

	public GameplayVertical()
	{
		// Reset here so each new activity instance animates its first deal, even though the flag
		// is static.
		PrimerMano = false;
		// Drag and drop needs ClipData; without it the game falls back to clicks
		try {
			ClipData data = ClipData.newPlainText("", "");
			if (data != null) this.DragMode = true;
		} catch (NoClassDefFoundError e) {
			this.DragMode = false;
		}
	}
	
	/**
	 * Order matters here: setContentView must come before any findViewById, and juego must be
	 * created before RefrezcarInterfaz reads it near the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameplay_vertical);
		// Refresh only sets the music icon, so it can run before juego exists.
		this.Refresh();

		// Hidden at start; shown by SwitchPaneles(true) or by ProcesarJugada when the opponent
		// closes.
		RelativeLayout grdCortes = (RelativeLayout) findViewById(R.id.grdCortes);
		grdCortes.setVisibility(View.INVISIBLE);

		this.J1 = "Ud.";
		this.J2 = "El";
		this.juego = new Juego();
		// Deals the game; the names passed here are the ones later compared with JugadorActual.
		this.juego.Iniciar(J1, J2);

		TextView txtPuntos = (TextView) findViewById(R.id.txtPuntos);
		String puntos="TU: ";
		// Shows the accumulated totals kept in settings, not the score of this hand.
		puntos+=MainController.GetSettings().getAcumuladoTu(this);
		puntos+=" - EL: ";
		puntos+=MainController.GetSettings().getAcumuladoEl(this);
		txtPuntos.setText(puntos);
		
		ImageView btnMusic = (ImageView) findViewById(R.id.btnMusicGameVert);
		btnMusic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MainController.Sound.PlaySound(Sounds.Back);
				// Flips the global music flag, then Refresh swaps the icon to match it.
				if (MainController.MusicOff)
					MainController.MusicOff=false;
				else
					MainController.MusicOff=true;
				Refresh();
			}
		});

		final Button btnOrdenar = (Button) findViewById(R.id.btnOrdenar);
		btnOrdenar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MainController.Sound.PlaySound(Sounds.Next);
				// The button label doubles as state: while it reads "ORD. X PALO" the next press
				// sorts by suit and the label flips to offer the other order. The match is exact,
				// so the literals here and in the layout must agree.
				if (btnOrdenar.getText().equals("ORD. X PALO")) {
					juego.OrdenarCartas(J1, Juego.ORDEN_PALO);
					RefrezcarInterfaz();
					btnOrdenar.setText("ORD. X NUM.");
				} else {
					juego.OrdenarCartas(J1, Juego.ORDEN_NUMERO);
					RefrezcarInterfaz();
					btnOrdenar.setText("ORD. X PALO");
				}
			}
		});

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MainController.Sound.PlaySound(Sounds.Back);
				ResetCartasCorte();
				SwitchPaneles(false);
			}
		});

		Button btnCortar = (Button) findViewById(R.id.btnCortar);
		btnCortar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				LinearLayout pnlCartasMias = (LinearLayout) findViewById(R.id.pnlCartasMias);
				LinearLayout pnlJuegoPC1 = (LinearLayout) findViewById(R.id.pnlJuegoPC1);
				LinearLayout pnlJuegoPC2 = (LinearLayout) findViewById(R.id.pnlJuegoPC2);
				LinearLayout pnlRestoPC = (LinearLayout) findViewById(R.id.pnlRestoPC);
				TextView lblRestoPC = (TextView) findViewById(R.id.lblRestoPC);
				TextView lblJuegoPC = (TextView) findViewById(R.id.lblJuegoPC);
				
				// Eight card views in the hand means the player has drawn and not yet discarded,
				// the only moment a cut is allowed; Juego.PuedeCortarJ1 additionally blocks it on
				// the first hand.
				if (pnlCartasMias.getChildCount() == 8) {
					if (juego.PuedeCortarJ1) {
						MainController.Sound.PlaySound(Sounds.Next);

						// Hides the computer's games and leftover panels, which ProcesarJugada
						// shows when the opponent closes, so only the player's arrangement is
						// visible.
						pnlJuegoPC1.setVisibility(View.INVISIBLE);
						pnlJuegoPC2.setVisibility(View.INVISIBLE);
						pnlRestoPC.setVisibility(View.INVISIBLE);
						lblRestoPC.setVisibility(View.INVISIBLE);
						lblJuegoPC.setVisibility(View.INVISIBLE);
						
						SwitchPaneles(true);
					} else
						Alertar("No es posible cortar en la primer Mano. Tira una carta.");
				} else
					Alertar("Debes Tener 8 Cartas en la mano para Cortar");
			}
		});
		
		Button btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Confirms the player's own cut.
				AceptarCorte();
			}
		});
		
		Button btnAceptar = (Button) findViewById(R.id.btnAceptar);
		btnAceptar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Confirms the arrangement made after the opponent closed.
				AceptarCierre();
			}
		});
		
		LinearLayout pnlJuego1 = (LinearLayout) findViewById(R.id.pnlJuego1);
		LinearLayout pnlJuego2 = (LinearLayout) findViewById(R.id.pnlJuego2);
		LinearLayout pnlCorte = (LinearLayout) findViewById(R.id.pnlCorte);
		LinearLayout pnlCartasMias = (LinearLayout) findViewById(R.id.pnlCartasMias);
		LinearLayout pnlMazo = (LinearLayout) findViewById(R.id.pnlMazo);
		LinearLayout pnlUltimaCarta = (LinearLayout) findViewById(R.id.pnlUltimaCarta);
		
		// With drag, every panel gets its own listener and drops are routed to ProcesarDrop.
		// Without it, clicks on the four arrangement and hand panels go to ProcesarClickPanel,
		// while the deck and discard react through the click listeners on their card views.
		if (DragMode) {
			pnlCartasMias.setOnDragListener(new MyDragListener());
			pnlMazo.setOnDragListener(new MyDragListener());
			pnlUltimaCarta.setOnDragListener(new MyDragListener());
			pnlJuego1.setOnDragListener(new MyDragListener());
			pnlJuego2.setOnDragListener(new MyDragListener());
			pnlCorte.setOnDragListener(new MyDragListener());
		} else {
			pnlJuego1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ProcesarClickPanel(v);
				}
			});
			
			pnlJuego2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ProcesarClickPanel(v);
				}
			});
			
			pnlCorte.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ProcesarClickPanel(v);
				}
			});
			
			pnlCartasMias.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ProcesarClickPanel(v);
				}
			});
		}
		
		// First call of the activity, so PrimerMano is still false and the hand is dealt with
		// animation.
		this.RefrezcarInterfaz();

		LinearLayout pnlCartasEl = (LinearLayout) findViewById(R.id.pnlCartasEl);
		
		// On large screens the deck and discard panels grow by 1.5 and the opponent row doubles in
		// height only; the bottom margin of 130 is set in raw pixels, not converted from dp.
		if (isTablet(this)) {
			SetDoubleSize(pnlMazo);
			SetDoubleSize(pnlCartasEl, false, true);
			SetDoubleSize(pnlUltimaCarta);
			int h = this.convertToPixelFromDp(130);
			pnlCartasMias.getLayoutParams().height = h;
			LinearLayout uv = (LinearLayout) findViewById(R.id.pnlUltimaVert);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) uv.getLayoutParams();
			lp.bottomMargin = 130;
		}
	}
	
    /**
     * Doubles the requested sides in place on the panel's existing params object; running inside
     * onCreate, before the first layout pass, lets the change apply when the panel is first
     * measured.
     */
    private void SetDoubleSize(LinearLayout pnl, boolean dw, boolean dh) {
		int w = pnl.getLayoutParams().width * 2;
		int h = pnl.getLayoutParams().height * 2;
		if (dw) pnl.getLayoutParams().width = w;
		if (dh) pnl.getLayoutParams().height = h;
    }

    /**
     * Despite the shared name, scales both sides by 1.5 with truncation, e.g. a width of 115 px
     * becomes 172.5 and is stored as 172.
     */
    private void SetDoubleSize(LinearLayout pnl) {
		int w = (int)(pnl.getLayoutParams().width * 1.5);
		int h = (int)(pnl.getLayoutParams().height * 1.5);
		pnl.getLayoutParams().width = w;
		pnl.getLayoutParams().height = h;
    }
    
	/**
	 * Reads the player's cut back from the panels through each child's Carta tag: top game, bottom
	 * game, the single cut card and the cards left in hand. Juego.PuedeCortar returns a code
	 * string; only CORTE_OK performs the move, and every other known code maps to one explanatory
	 * alert.
	 */
	private void AceptarCorte() {
		LinearLayout pnlJuego1 = (LinearLayout) findViewById(R.id.pnlJuego1);
		LinearLayout pnlJuego2 = (LinearLayout) findViewById(R.id.pnlJuego2);
		LinearLayout pnlCorte = (LinearLayout) findViewById(R.id.pnlCorte);
		LinearLayout pnlCartasMias = (LinearLayout) findViewById(R.id.pnlCartasMias);
		
		Vector<Carta> j1 = new Vector<Carta>();
		Vector<Carta> j2 = new Vector<Carta>();
		Carta corte = null;
		Vector<Carta> resto = new Vector<Carta>();
		int x;
		
		for (x = 0; x < pnlJuego1.getChildCount(); x++)
			j1.add((Carta) pnlJuego1.getChildAt(x).getTag());
		for (x = 0; x < pnlJuego2.getChildCount(); x++)
			j2.add((Carta) pnlJuego2.getChildAt(x).getTag());
		// The cut card stays null when pnlCorte is empty and is passed on to PuedeCortar as null.
		if (pnlCorte.getChildCount() == 1)
			corte = (Carta) pnlCorte.getChildAt(0).getTag();
		for (x = 0; x < pnlCartasMias.getChildCount(); x++)
			resto.add((Carta) pnlCartasMias.getChildAt(x).getTag());

		String res = this.juego.PuedeCortar(j1, j2, corte, resto);
		if (res.equals(Juego.CORTE_OK)) {
			MainController.Sound.PlaySound(Sounds.Win);
			HacerJugada(Juego.JUGADA_CORTAR, j1, j2, corte, resto);
		} else {
			// Codes are compared one by one; a code matching none of these shows no message and
			// the panel stays open.
			if (res.equals(Juego.CORTE_JUEGO1MAL))
				this.Alertar("El Juego 1 (arriba) esta Mal Armado");
			if (res.equals(Juego.CORTE_JUEGO2MAL))
				this.Alertar("El Juego 2 (abajo) esta Mal Armado");
			if (res.equals(Juego.CORTE_JUEGONOCARTAS))
				this.Alertar("Debes armar 2 juegos de 3 cartas, o bien un juego de 3 cartas (arriba) y uno de 4 (abajo)");
			if (res.equals(Juego.CORTE_NOCARTACORTE))
				this.Alertar("Debes seleccionar una Carta de Corte");
			if (res.equals(Juego.CORTE_RESTOMAYOR))
				this.Alertar("No puedes tener mas de 5 puntos de Resto en tu mano");
		}
	}
	
	/**
	 * Builds a JuegoPC from the panels after the opponent has closed: the two games and the cards
	 * still in hand. The card in pnlCorte is the one offered to the rival's games; it must pass
	 * juego.PuedeAgregar before the close is sent to Juego.
	 */
	private void AceptarCierre() {
		LinearLayout pnlJuego1 = (LinearLayout) findViewById(R.id.pnlJuego1);
		LinearLayout pnlJuego2 = (LinearLayout) findViewById(R.id.pnlJuego2);
		LinearLayout pnlCorte = (LinearLayout) findViewById(R.id.pnlCorte);
		LinearLayout pnlCartasMias = (LinearLayout) findViewById(R.id.pnlCartasMias);

		JuegoPC juegoFinal = new JuegoPC();
		juegoFinal.Juego1 = new Vector<Carta>();
		juegoFinal.Juego2 = new Vector<Carta>();
		juegoFinal.CartasNoJuego = new Vector<Carta>();
		int x;
		for (x = 0; x < pnlJuego1.getChildCount(); x++)
			juegoFinal.Juego1.add((Carta) pnlJuego1.getChildAt(x).getTag());
		for (x = 0; x < pnlJuego2.getChildCount(); x++)
			juegoFinal.Juego2.add((Carta) pnlJuego2.getChildAt(x).getTag());
		
		Carta sumarCarta = null;
		if (pnlCorte.getChildCount() == 1)
			sumarCarta = (Carta) pnlCorte.getChildAt(0).getTag();
		for (x = 0; x < pnlCartasMias.getChildCount(); x++)
			juegoFinal.CartasNoJuego.add((Carta) pnlCartasMias.getChildAt(x).getTag());
		
		boolean cierreValido = true;
		
		if (sumarCarta != null)
			if (!juego.PuedeAgregar(sumarCarta))
				cierreValido = false;
		
		if (cierreValido) {
			juego.HacerJugada(this.J1, Juego.JUGADA_CERRAR, juegoFinal);
			ProcesarJugada();
		} else {
			this.Alertar("Esa Carta no se puede agregar a los juegos del Rival");
		}
	}

	/**
	 * Cut variant of a move. selected is cleared before ProcesarJugada because the refresh
	 * rebuilds every card view and the old reference would point at a detached view.
	 */
	private void HacerJugada(String jugada, Vector<Carta> j1, Vector<Carta> j2, Carta corte, Vector<Carta> resto) {
		this.juego.HacerJugada(this.J1, jugada, j1, j2, corte, resto);
		this.selected = null;
		this.ProcesarJugada();
	}
	
	/**
	 * Empties the three arrangement panels and rebuilds the hand from juego.CartasJ1. This returns
	 * every placed card to the hand because moving cards into panels only moves views and never
	 * changes the model.
	 */
	private void ResetCartasCorte() {
		LinearLayout pnlJuego1 = (LinearLayout) findViewById(R.id.pnlJuego1);
		LinearLayout pnlJuego2 = (LinearLayout) findViewById(R.id.pnlJuego2);
		LinearLayout pnlCorte = (LinearLayout) findViewById(R.id.pnlCorte);
		
		pnlJuego1.removeAllViews();
		pnlJuego2.removeAllViews();
		pnlCorte.removeAllViews();
		RepartirCartas();
	}

	/**
	 * Blocking message: not cancelable, so only its single button dismisses it.
	 */
	private void Alertar(String mensaje) {
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false);
		ad.setMessage(mensaje);
		ad.setButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		MainController.Sound.PlaySound(Sounds.Alert);
		ad.show();
	}
	
	/**
	 * Switches between the table view and the arrangement view, hiding or showing the table
	 * buttons and keeping ModoCorte in step with what is visible.
	 */
	private void SwitchPaneles(boolean panelCorte) {
		RelativeLayout grdCortes = (RelativeLayout) findViewById(R.id.grdCortes);
		Button btnAceptar = (Button) findViewById(R.id.btnAceptar);
		ImageView imgMadera = (ImageView) findViewById(R.id.imgMadera);
		Button btnCortar = (Button) findViewById(R.id.btnCortar);
		Button btnOrdenar = (Button) findViewById(R.id.btnOrdenar);
		ImageView btnMusic = (ImageView) findViewById(R.id.btnMusicGameVert);
		
		if (panelCorte) {
			grdCortes.setVisibility(View.VISIBLE);
			imgMadera.setVisibility(View.INVISIBLE);
			btnAceptar.setVisibility(View.INVISIBLE);
			btnCortar.setVisibility(View.INVISIBLE);
			btnMusic.setVisibility(View.INVISIBLE);
			btnOrdenar.setVisibility(View.INVISIBLE);
			ModoCorte = true;
		} else {
			grdCortes.setVisibility(View.INVISIBLE);
			imgMadera.setVisibility(View.VISIBLE);
			btnAceptar.setVisibility(View.VISIBLE);
			btnCortar.setVisibility(View.VISIBLE);
			btnMusic.setVisibility(View.VISIBLE);
			btnOrdenar.setVisibility(View.VISIBLE);
			ModoCorte = false;
		}
	}

    /**
     * Back is always consumed. In the arrangement view it cancels only the player's own cut
     * (JuegoFinal null); after an opponent close Back does nothing there. On the table it asks
     * before quitting. Other keys return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean consumed = false;  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	consumed = true;
        	if (ModoCorte || findViewById(R.id.grdCortes).getVisibility() == View.VISIBLE) {
        		if (juego.JuegoFinal == null) {
					ResetCartasCorte();
					MainController.Sound.PlaySound(Sounds.Back);
					SwitchPaneles(false);
        		}
            } else {
           		CheckSalida();
            }
        }
        return consumed;  
   }

    /**
     * Quit confirmation; only "Si" leaves through Salir, while "No" just closes the dialog.
     */
    private void CheckSalida() {
        AlertDialog ad = new AlertDialog.Builder( this ).create();
        ad.setCancelable(false);
        ad.setMessage("Desea terminar la partida? Se perderan todos los puntos.");
        ad.setButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
        		 Salir();
        		 dialog.dismiss();
            }
        });
        ad.setButton2("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                }
        });
		MainController.Sound.PlaySound(Sounds.Alert);
        ad.show();
    }

    /**
     * Cancels and clears the timer so a computer move already posted finds null and returns;
     * FLAG_ACTIVITY_CLEAR_TOP brings back an existing Main by clearing activities above it.
     */
    private void Salir() {
		if (timer != null) timer.cancel();
		timer = null;
		Intent intent = new Intent(this, Main.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
    }

    /**
     * Full redraw: last-move strip, all card views, then the prompt. On the player's turn 7 cards
     * means drawing is due and any other count means a discard is due; on the computer's turn the
     * prompt only says it is waiting.
     */
    private void RefrezcarInterfaz() {
    	this.RefrescarUltimaJugada();
    	this.RepartirCartas();
		TextView lblTurno = (TextView) findViewById(R.id.lblTurno);
    	if (juego.JugadorActual.equals(this.J1)) {
    		if (juego.CartasJ1.size() == 7)
        		lblTurno.setText("Levante una carta del Mazo o de la Mesa");
    		else
        		lblTurno.setText("Tire una carta de su Mano");
    	}
    	else
    		lblTurno.setText("Esperando...");
    }

	/**
	 * Rebuilds the hand, deck, discard top and the opponent's face-down row from juego. The first
	 * call deals with delays of 300 ms per card (0.3 s to 2.1 s for cards 0 to 6), then the deck
	 * at 2.4 s and the discard at 2.5 s; each runnable reads juego when it runs, so it needs at
	 * least seven cards in CartasJ1. Later calls rebuild everything at once.
	 */
	private void RepartirCartas() {
		final LinearLayout pnlCartasMias = (LinearLayout) findViewById(R.id.pnlCartasMias);
		final LinearLayout pnlMazo = (LinearLayout) findViewById(R.id.pnlMazo);
		final LinearLayout pnlUltimaCarta = (LinearLayout) findViewById(R.id.pnlUltimaCarta);

		if (!PrimerMano) {
			// Set before the runnables are posted, so any call that arrives during the deal takes
			// the immediate branch.
			PrimerMano = true;
			pnlCartasMias.removeAllViews();

			new Handler().postDelayed(new Runnable() { public void run() { 
					// Index and size let CrearCarta stagger the card height and lengthen the
					// slide, e.g. index 6 slides for 700 ms.
					pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(0), false, true, 0, juego.CartasJ1.size(), true)); } }, 300);
			new Handler().postDelayed(new Runnable() { public void run() {
					MainController.Sound.PlaySound(Sounds.Deal);
					pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(1), false, true, 1, juego.CartasJ1.size(), true)); } }, 600);
			new Handler().postDelayed(new Runnable() { public void run() {
					MainController.Sound.PlaySound(Sounds.Deal);
					pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(2), false, true, 2, juego.CartasJ1.size(), true)); } }, 900);
			new Handler().postDelayed(new Runnable() { public void run() {
					MainController.Sound.PlaySound(Sounds.Deal);
					pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(3), false, true, 3, juego.CartasJ1.size(), true)); } }, 1200);
			new Handler().postDelayed(new Runnable() { public void run() {
					MainController.Sound.PlaySound(Sounds.Deal);
					pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(4), false, true, 4, juego.CartasJ1.size(), true)); } }, 1500);
			new Handler().postDelayed(new Runnable() { public void run() {
					MainController.Sound.PlaySound(Sounds.Deal);
					pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(5), false, true, 5, juego.CartasJ1.size(), true)); } }, 1800);
			new Handler().postDelayed(new Runnable() { public void run() {
					MainController.Sound.PlaySound(Sounds.Deal);
					pnlCartasMias.addView(CrearCarta(juego.CartasJ1.elementAt(6), false, true, 6, juego.CartasJ1.size(), true)); } }, 2100);
			new Handler().postDelayed(new Runnable() { public void run() {
	            	pnlMazo.removeAllViews();
	            	if (juego.mazo.GetRestantes() > 0)
			    		pnlMazo.addView(CrearCartaVacia(true)); } }, 2400);
			new Handler().postDelayed(new Runnable() { public void run() {
					pnlUltimaCarta.removeAllViews();
					Carta ultima = juego.ObtenerUltimaCarta();
					if (ultima != null)
						pnlUltimaCarta.addView(CrearCarta(ultima, true, false, -1, 0, true));
					else if (juego.CartasJ1.size() == 8) pnlUltimaCarta.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) { if (selected != null) HacerJugada(Juego.JUGADA_TIRAR, (Carta) selected.getTag()); } });
					MainController.Sound.PlaySound(Sounds.Card);
				} }, 2500);
		} else {
			pnlCartasMias.removeAllViews();
			for (Carta c : juego.CartasJ1)
				pnlCartasMias.addView(CrearCarta(c, false, true, juego.CartasJ1.indexOf(c), juego.CartasJ1.size(), false));

			pnlMazo.removeAllViews();
	    	// A face-down deck card appears only while cards remain to draw.
	    	if (juego.mazo.GetRestantes() > 0)
	    		pnlMazo.addView(CrearCartaVacia(false));
			pnlUltimaCarta.removeAllViews();
			Carta ultima = juego.ObtenerUltimaCarta();
			if (ultima != null) {
				pnlUltimaCarta.addView(CrearCarta(ultima, true, false, -1, 0, false));
			} else if (juego.CartasJ1.size() == 8) {
				pnlUltimaCarta.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
			    		if (selected != null) HacerJugada(Juego.JUGADA_TIRAR, (Carta) selected.getTag()); } });
			}
		}

		LinearLayout pnlCartasEl = (LinearLayout) findViewById(R.id.pnlCartasEl);

		pnlCartasEl.removeAllViews();
		int x;
		// One face-down back per card the opponent holds.
		if (juego.CartasJ2.size() > 0) {
			for (x = 0; x < juego.CartasJ2.size(); x++)
				pnlCartasEl.addView(CrearCartaVacia(x, juego.CartasJ2.size()));
		}
	}
	
	/**
	 * Face-down card for the opponent's row. setMargins takes left, top, right, bottom, so the
	 * value named marginLeft lands in the right margin, where its negative size pulls the next
	 * card over this one. With density 2, a normal card is 112 x 150 px; above nine cards it
	 * shrinks to 100 x 136 px with a -140 px overlap, and both sizes double on tablets. The -80
	 * and -40 values are raw pixels.
	 */
	private View CrearCartaVacia(int index, int count) {
        ImageView image = new ImageView(this);
        image.setPadding(1, 1, 1, 1);
        
        int w = LinearLayout.LayoutParams.FILL_PARENT;
        int h = LinearLayout.LayoutParams.FILL_PARENT;

		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(w,h);
		params.setMargins(0, 0, 0, 0);
		image.setLayoutParams(params);

		if (index != -1) {
			w = this.convertToPixelFromDp(56);
			h = this.convertToPixelFromDp(75);
			int marginTop = -80;
			int marginLeft = -40;
        	if (count > 9) {
				w = this.convertToPixelFromDp(50);
				h = this.convertToPixelFromDp(68);
				marginLeft = this.convertToPixelFromDp(-70);
        	}
			if (isTablet(this)) {
				w *= 2;
				h *= 2;
			}
			params =  new LinearLayout.LayoutParams(w,h);
			image.setLayoutParams(params);
			params.setMargins(0, marginTop, marginLeft, 0);
        }
		
		try {
	        // A missing drawable leaves the view blank instead of failing the redraw.
	        image.setImageDrawable(ObtenerImagen("cartabackhq"));
		} catch (Exception e) {}

		return image;
	}

	/**
	 * Deck card: 115 x 175 dp, draggable or clickable so the player can draw from it. The later
	 * setPadding call replaces the first one.
	 */
	private View CrearCartaVacia(boolean animate) {
        ImageView image = new ImageView(this);
        image.setPadding(1, 1, 1, 1);
        
        int w = this.convertToPixelFromDp(115);
        int h = this.convertToPixelFromDp(175);

		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(w,h);
		params.setMargins(0, 0, 0, 0);
		image.setPadding(0, 0, 10, 10);
		image.setLayoutParams(params);

		try {
	        image.setImageDrawable(ObtenerImagen("cartabackhq"));
		} catch (Exception e) {}

		if (DragMode) {
			image.setOnTouchListener(new MyTouchListener());
		} else {
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { ProcesarClick(v); } });
		}

		if (animate) this.AnimateItemX(image);
		return image;
	}

	/**
	 * getIdentifier returns 0 for an unknown name; the resulting lookup failure is rethrown as an
	 * Exception carrying the name, which callers swallow or print.
	 */
	private Drawable ObtenerImagen(String uri) throws Exception {
	    int id = getResources().getIdentifier(uri, "drawable", getPackageName());

	    try {
	      return getResources().getDrawable(id);
	    } catch (Exception e) {
	      throw new Exception(uri);
	    }
	}
	
	/**
	 * The name is the suit in lower case, an underscore and the number, with "s_" in front for the
	 * sepia set; e.g. suit "ABC" and number 3 give "abc_3" or "s_abc_3". Returns null when no
	 * drawable matches, which leaves the image empty.
	 */
	private Drawable ObtenerImagenCarta(Carta c, boolean sepia) {
		Drawable drawable=null;
		try
		{
			String uri;
			if (sepia)
				uri = "s_"+c.GetPalo().toLowerCase()+"_"+c.Numero();
			else
				uri = c.GetPalo().toLowerCase()+"_"+c.Numero();
			drawable = this.ObtenerImagen(uri);
		}
		catch (Exception ex) {}
		
		return drawable;
	}

    /**
     * Rounds by adding 0.5 before truncation: at density 1.5, 75 dp gives 113 px. For negative
     * input truncation goes toward zero, so -20 dp at density 2 gives -39 px, not -40.
     */
    public int convertToPixelFromDp(int input) {
    	float scale = getResources().getDisplayMetrics().density;
        return (int) (input * scale + 0.5f);
    }
	
	/**
	 * Face-up card view. big marks the discard top: 115 x 175 dp and a slide along x. Otherwise it
	 * is a hand card: small size, a negative right margin that overlaps its neighbour, and a top
	 * margin (stored in marginBottom but passed in the top slot) of mb dp for even indexes and 2 x
	 * mb for odd ones, giving a zigzag row.
	 */
	private View CrearCarta(Carta c, boolean big, boolean rotate, int index, int count, boolean animate) {
        ImageView image = new ImageView(this);
        
		image.setImageDrawable(ObtenerImagenCarta(c, false));
        
        int w;
        int h;
        int margin = 0;
        int marginBottom = 0;
        if (big) {
        	w = this.convertToPixelFromDp(115);
	        h = this.convertToPixelFromDp(175);
	        if (animate) this.AnimateItemX(image);
        } else {
        	w = this.convertToPixelFromDp(56);
	        h = this.convertToPixelFromDp(76);
			if (isTablet(this)) {
				w = this.convertToPixelFromDp(90);
				h = this.convertToPixelFromDp(122);
			}
			margin = this.convertToPixelFromDp(-20);
			int mb = 2;
			if (isTablet(this)) {
				mb=4;
				margin = this.convertToPixelFromDp(-15);
			}
			if (index != -1 && count > 0) {
		        if (index % 2 == 0)
		        	marginBottom = this.convertToPixelFromDp(mb);
		        else
		        	marginBottom = this.convertToPixelFromDp(mb*2);
	        }
	        image.setDrawingCacheEnabled(true);
	        // Duration grows with position, so later cards land later: index 0 takes 100 ms, index
	        // 6 takes 700 ms.
	        if (animate) this.AnimateItemY(image, index + 1);
        }

		if (DragMode) {
			image.setOnTouchListener(new MyTouchListener());
			image.setOnDragListener(new MyDragListener());
		} else {
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { ProcesarClick(v); } });
		}

		// The tag is how every later step, from drops to cut validation, finds the Carta behind
		// the view.
		image.setTag(c);
		
		int p = this.convertToPixelFromDp(2);
        if (big) p=this.convertToPixelFromDp(3);
        
        image.setPadding(p, p, p, p);

		LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(w,h);
		params.setMargins(0, marginBottom, margin, 0);

		image.setLayoutParams(params);
        image.setBackgroundColor(0);

        return image;
	}
	
	public static boolean isTablet(Context context) {
	    // True for both LARGE and XLARGE screens, since the size bucket is compared with >=.
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Slides the card in from the left along the x axis.
	 */
	private void AnimateItemX(ImageView image) {
		// Starts 300 dp to the left of the final spot and ends in place over 300 ms.
		TranslateAnimation animation = new TranslateAnimation(this.convertToPixelFromDp(-300), 0, 0, 0);
		animation.setDuration(300);
		image.startAnimation(animation);
	}

	/**
	 * Slides the card down from the deck along the y axis; a larger time takes longer.
	 */
	private void AnimateItemY(ImageView image, int time) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, this.convertToPixelFromDp(-300), 0);
		// Time is in tenths of a second, e.g. time 3 gives 300 ms.
		animation.setDuration(time * 100);
		image.startAnimation(animation);
	}
	
	/**
	 * Target is the view that received the drop (a panel or a card inside one); Selected is the
	 * dragged view. A card dropped on another hand card swaps the two; in arrangement mode cards
	 * go into the panels; otherwise seven cards in hand means a draw onto the hand and eight means
	 * a discard onto the table.
	 */
	private void ProcesarDrop(View Target, View Selected) {
		LinearLayout pnlCartasMias = (LinearLayout) findViewById(R.id.pnlCartasMias);
		LinearLayout pnlMazo = (LinearLayout) findViewById(R.id.pnlMazo);
		LinearLayout pnlUltimaCarta = (LinearLayout) findViewById(R.id.pnlUltimaCarta);
		LinearLayout pnlJuego1 = (LinearLayout) findViewById(R.id.pnlJuego1);
		LinearLayout pnlJuego2 = (LinearLayout) findViewById(R.id.pnlJuego2);
		LinearLayout pnlCorte = (LinearLayout) findViewById(R.id.pnlCorte);
		LinearLayout selectedOwner;
		
		if (Selected != null) {
			selectedOwner = (LinearLayout) Selected.getParent();

			if (Target instanceof ImageView && Target.getParent() == pnlCartasMias && Selected.getParent() == pnlCartasMias) {
				SwitchCartas((ImageView) Target, (ImageView) Selected);
			}
			else if (ModoCorte) {
				LinearLayout target;
				if (Target instanceof ImageView)
					target = (LinearLayout) Target.getParent();
				else
					target = (LinearLayout) Target;
				// Capacity rules: pnlJuego1 accepts while it has at most 2 cards (so it holds 3),
				// pnlJuego2 while it has at most 3 (so 4), and pnlCorte a single card.
				if (target == pnlJuego1 && pnlJuego1.getChildCount() <= 2)
					AgregarCartaPanel(target);
				else if (target == pnlJuego2 && pnlJuego2.getChildCount() <= 3)
					AgregarCartaPanel(target);
				else if (target == pnlCorte && pnlCorte.getChildCount() == 0)
					AgregarCartaPanel(target);
				else if (target == pnlCartasMias && selected.getParent() != pnlCartasMias) {
					((LinearLayout) selected.getParent()).removeView(selected);
					Carta c = (Carta) selected.getTag();
					pnlCartasMias.addView(CrearCarta(c, false, true, juego.CartasJ1.indexOf(c), juego.CartasJ1.size(), false));
					selected = null;
				}
			}
			else {
				LinearLayout target;
				if (Target instanceof ImageView)
					target = (LinearLayout) Target.getParent();
				else
					target = (LinearLayout) Target;
					
				// Seven cards means the draw phase: only a drop onto the hand from the deck or the
				// discard counts, and the owner panel decides which draw is made.
				if (juego.CartasJ1.size() == 7) {
					if (target == pnlCartasMias) {
						if (selectedOwner == pnlMazo) HacerJugada(Juego.JUGADA_LEVANTARMAZO, null);
						if (selectedOwner == pnlUltimaCarta) HacerJugada(Juego.JUGADA_LEVANTARMESA, null);
					}
				} else {
					if (selectedOwner == pnlCartasMias) {
						Carta c = (Carta) Selected.getTag();
						if (target == pnlUltimaCarta)
							HacerJugada(Juego.JUGADA_TIRAR, c);
					}
				}
			}
		}
	}
	
	/**
	 * Click-mode counterpart of the arrangement part of ProcesarDrop, with the same capacity
	 * rules; clicking the hand panel returns the selected card from a panel.
	 */
	private void ProcesarClickPanel(View v) {
		LinearLayout pnlJuego1 = (LinearLayout) findViewById(R.id.pnlJuego1);
		LinearLayout pnlJuego2 = (LinearLayout) findViewById(R.id.pnlJuego2);
		LinearLayout pnlCorte = (LinearLayout) findViewById(R.id.pnlCorte);
		LinearLayout pnlCartasMias = (LinearLayout) findViewById(R.id.pnlCartasMias);
		RelativeLayout grdCortes = (RelativeLayout) findViewById(R.id.grdCortes);
		
		if (ModoCorte || grdCortes.getVisibility() == View.VISIBLE) {
			if (pnlJuego1 == v && pnlJuego1.getChildCount() <= 2)
				AgregarCartaPanel(pnlJuego1);
			else if (pnlJuego2 == v && pnlJuego2.getChildCount() <= 3)
				AgregarCartaPanel(pnlJuego2);
			else if (pnlCorte == v && pnlCorte.getChildCount() == 0)
				AgregarCartaPanel(pnlCorte);
			else if (pnlCartasMias == v && selected != null && selected.getParent() != pnlCartasMias) {
				((LinearLayout) selected.getParent()).removeView(selected);
				Carta c = (Carta) selected.getTag();
				pnlCartasMias.addView(CrearCarta(c, false, true, juego.CartasJ1.indexOf(c), juego.CartasJ1.size(), false));
				selected = null;
			}
		}
	}

	/**
	 * Moves the selected view itself, not a copy, so its Carta tag travels with it and
	 * AceptarCorte can read it back. The view gets a fixed 55 x 76 dp size with an 8 dp top margin
	 * and a 12 dp left gap in pnlJuego2 (2 dp elsewhere); setRotation does not exist before API
	 * 11, so NoSuchMethodError is caught.
	 */
	private void AgregarCartaPanel(LinearLayout pnl) {
		if (selected != null) {
			MainController.Sound.PlaySound(Sounds.CardSelect);
			LinearLayout pnlOrigen = (LinearLayout) selected.getParent();
			pnlOrigen.removeView(selected);
			pnl.addView(selected);
			DesResaltar(selected);

			int margin = this.convertToPixelFromDp(2);
			if (pnl == findViewById(R.id.pnlJuego2))
				margin = this.convertToPixelFromDp(12);

			int w = this.convertToPixelFromDp(55);
			int h = this.convertToPixelFromDp(76);

			int marginTop = this.convertToPixelFromDp(8);

	        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(w,h);
			params.setMargins(margin, marginTop, 0, 0);
    	    selected.setLayoutParams(params);
    	    
    	    try { selected.setRotation(0f); } catch (NoSuchMethodError e) {}
			
			selected = null;
		}
	}

	/**
	 * Click-mode handler. In arrangement mode a first click selects, a second click on the same
	 * card deselects, and clicking another card while the selection sits in a panel returns it to
	 * the hand. On the table a click selects, discards to the table, or swaps hand cards; a single
	 * click on the deck or discard draws, because the draw branch below runs in the same call.
	 */
	private void ProcesarClick(View v) {
		LinearLayout pnlCartasMias = (LinearLayout) findViewById(R.id.pnlCartasMias);
		LinearLayout pnlMazo = (LinearLayout) findViewById(R.id.pnlMazo);
		LinearLayout pnlUltimaCarta = (LinearLayout) findViewById(R.id.pnlUltimaCarta);
		ImageView carta = (ImageView) v;
		
		if (ModoCorte) {
			if (selected == null) {
				selected = carta;
				this.Resaltar(carta);
				MainController.Sound.PlaySound(Sounds.CardSelect);
			} else if (carta == selected) {
				selected = null;
				this.DesResaltar(carta);
				MainController.Sound.PlaySound(Sounds.Card);
			} else if (selected.getParent() != pnlCartasMias) {
				((LinearLayout) selected.getParent()).removeView(selected);
				Carta c = (Carta) selected.getTag();
				pnlCartasMias.addView(CrearCarta(c, false, true, juego.CartasJ1.indexOf(c), juego.CartasJ1.size(), false));
				selected = null;
			}
		} else {
			if (selected == null) {
				selected = carta; 
				this.Resaltar(carta);
				MainController.Sound.PlaySound(Sounds.CardSelect);
			} else if (carta.getParent() == pnlUltimaCarta) {
				// The discard is refused when the selected card's ToJugadaString equals that of
				// the last card in CartasMesa.
				if (selected != null && juego.CartasJ1.size() > 7 && !this.ModoCorte && 
						juego.JugadorActual.equals(J1) && !((Carta) selected.getTag()).ToJugadaString().equals(juego.CartasMesa.lastElement().ToJugadaString())) {
					MainController.Sound.PlaySound(Sounds.Card);
					HacerJugada(Juego.JUGADA_TIRAR, (Carta) selected.getTag());
				}
			} else if (carta.getParent() == pnlCartasMias) {
				if (carta == selected) {
					selected = null;
					DesResaltar(carta);
					MainController.Sound.PlaySound(Sounds.Card);
				} else
					SwitchCartas(selected, carta);
			}
			
			// After a discard in this same call, RepartirCartas has detached carta, so getParent
			// is null and neither draw branch fires.
			if (juego.CartasJ1.size() == 7) {
				if (carta.getParent() == pnlMazo) {
					if (juego.JugadorActual.equals(J1)) {
						MainController.Sound.PlaySound(Sounds.CardSelect);
						HacerJugada(Juego.JUGADA_LEVANTARMAZO, null);
					}
				} else if (carta.getParent() == pnlUltimaCarta) {
					if (juego.JugadorActual.equals(J1)) {
						MainController.Sound.PlaySound(Sounds.CardSelect);
						HacerJugada(Juego.JUGADA_LEVANTARMESA, null);
					}
				}
			} else {
				if (selected != null) {
					if (juego.CartasJ1.size() > 7 && carta.getParent() == pnlUltimaCarta && juego.JugadorActual.equals(J1) && !((Carta) selected.getTag()).ToJugadaString().equals(juego.CartasMesa.lastElement().ToJugadaString())) {
						MainController.Sound.PlaySound(Sounds.CardSelect);
						HacerJugada(Juego.JUGADA_TIRAR, (Carta) selected.getTag());
					}
				}
			}
		}
	}

	/**
	 * Swaps the two cards in the model and redraws, so the view order always follows CartasJ1;
	 * clicking the same card twice does nothing here.
	 */
	private void SwitchCartas(ImageView sel, ImageView car) {
		if (sel != car) {
			selected=null;
			this.juego.SwapCartas(J1, (Carta) sel.getTag(), (Carta) car.getTag());
			MainController.Sound.PlaySound(Sounds.Card);
			this.RefrezcarInterfaz();
		}
	}
	
	/**
	 * bringChildToFront lifts the card out from under its overlapping neighbour; in a LinearLayout
	 * this also moves it to the end of the row until the next redraw.
	 */
	private void Resaltar(ImageView image) {
		if (image != null)
		{
			image.getParent().bringChildToFront(image);
			image.setBackgroundColor(Color.parseColor("#FFFF00"));
		}
	}

	private void DesResaltar(ImageView image) {
		image.setBackgroundColor(0);
	}

	/**
	 * Single-card move; c is null for the two draw moves.
	 */
	private void HacerJugada(String jugada, Carta c) {
		this.juego.HacerJugada(this.J1, jugada, c);
		this.selected = null;
		MainController.Sound.PlaySound(Sounds.Card);
		this.ProcesarJugada();
	}

	/**
	 * Runs after every move of either side. While the game goes on it either schedules the
	 * computer's turn or, on the player's turn with seven cards each, plays an alert. A winner
	 * hands juego to Result through its static field and opens it. When JuegoFinal is set, the
	 * opponent has closed and the arrangement view opens with only the accept button active.
	 */
	private void ProcesarJugada() {
		this.RefrezcarInterfaz();
	
		if (juego.Ganador == null && juego.JuegoFinal == null) {
			if (juego.JugadorActual.equals(J2))
				this.JuegaPC();
			else {
				if (juego.CartasJ2.size() == 7 && juego.CartasJ1.size() == 7)
					MainController.Sound.PlaySound(Sounds.Alert);
			}
		} else if (juego.Ganador != null) {
			Result.juego = this.juego;
			if (timer != null) timer.cancel();
			timer = null;
			this.ShowResult();
		} else if (juego.JuegoFinal != null) {
			MainController.Sound.PlaySound(Sounds.Alert);
			TextView lblArmar = (TextView) findViewById(R.id.lblArmar);
			lblArmar.setText("El Oponente corto, arma tus juegos!");

			RelativeLayout grdCortes = (RelativeLayout) findViewById(R.id.grdCortes);
			LinearLayout pnlCorte = (LinearLayout) findViewById(R.id.pnlCorte);
			Button btnAceptar = (Button) findViewById(R.id.btnAceptar);
			Button btnOk = (Button) findViewById(R.id.btnOk);
			Button btnCancel = (Button) findViewById(R.id.btnCancel);
			
			grdCortes.setVisibility(View.VISIBLE);
			btnAceptar.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.INVISIBLE);
			btnOk.setVisibility(View.INVISIBLE);
			pnlCorte.setVisibility(View.INVISIBLE);

			// The pass-to-rival slot is offered only when both opponent games have exactly three
			// cards.
			if (juego.JuegoFinal.Juego1.size()==3 && juego.JuegoFinal.Juego2.size()==3) {
				lblArmar.setText("El Oponente corto, arma tus juegos! Intenta pasar una carta al Rival");
				
				try {
					@SuppressWarnings("deprecation")
					Drawable image = ObtenerImagen("rival");
					pnlCorte.setBackgroundDrawable(image);
				} catch (Exception e) {
					e.printStackTrace();
				}
				pnlCorte.setVisibility(View.VISIBLE);
			}
			
			LinearLayout pnlJuegoPC1 = (LinearLayout) findViewById(R.id.pnlJuegoPC1);
			LinearLayout pnlJuegoPC2 = (LinearLayout) findViewById(R.id.pnlJuegoPC2);
			LinearLayout pnlRestoPC = (LinearLayout) findViewById(R.id.pnlRestoPC);
			TextView lblJuegoPC = (TextView) findViewById(R.id.lblJuegoPC);
			TextView lblRestoPC = (TextView) findViewById(R.id.lblRestoPC);

			pnlJuegoPC1.setVisibility(View.VISIBLE);
			pnlJuegoPC2.setVisibility(View.VISIBLE);
			pnlRestoPC.setVisibility(View.VISIBLE);
			lblJuegoPC.setVisibility(View.VISIBLE);
			lblRestoPC.setVisibility(View.VISIBLE);
			
			pnlJuegoPC1.removeAllViews();
			// The larger game always goes in the upper panel
			if (juego.JuegoFinal.Juego1.size() > juego.JuegoFinal.Juego2.size()) {
				for (Carta c : juego.sort(Juego.ORDEN_NUMERO, juego.JuegoFinal.Juego1, false))
					pnlJuegoPC1.addView(CrearCartaMini(c.ToJugadaString()));

				pnlJuegoPC2.removeAllViews();
				for (Carta c : juego.sort(Juego.ORDEN_NUMERO, juego.JuegoFinal.Juego2, false))
					pnlJuegoPC2.addView(CrearCartaMini(c.ToJugadaString()));
			} else {
				for (Carta c : juego.sort(Juego.ORDEN_NUMERO, juego.JuegoFinal.Juego2, false))
					pnlJuegoPC1.addView(CrearCartaMini(c.ToJugadaString()));

				pnlJuegoPC2.removeAllViews();
				for (Carta c : juego.sort(Juego.ORDEN_NUMERO, juego.JuegoFinal.Juego1, false))
					pnlJuegoPC2.addView(CrearCartaMini(c.ToJugadaString()));
			}

			pnlRestoPC.removeAllViews();
			Vector<Carta> cartas = juego.JuegoFinal.CartasNoJuego;
			if (cartas != null && cartas.size() > 0) {
				// cartas is the same Vector as JuegoFinal.CartasNoJuego, so removing the first
				// card of the sort changes the game's own list before the rest are shown.
				Carta mayor = juego.sort(Juego.ORDEN_NUMERO, cartas, true).firstElement();
				cartas.remove(mayor);
				for (Carta c : cartas)
					pnlRestoPC.addView(CrearCartaMini(c.ToJugadaString()));
			}
			
			// Locks the click and drop handlers into arrangement mode, and onKeyDown will not let
			// Back cancel it while JuegoFinal is set.
			ModoCorte = true;
		}
	}
	
	/**
	 * CLEAR_TOP plus finish leaves Result as the next screen without this activity behind it.
	 */
	private void ShowResult() {
		Intent intent = new Intent(this, Result.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * A new Timer each turn fires once after one second on its own thread; the work is moved to
	 * the UI thread because ProcesarJugada touches views, and ProcesarJugada may start the next
	 * timer.
	 */
	private void JuegaPC() {
		timer = new Timer();
		timer.schedule(new TimerTask() { public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					// Salir clears the timer, so a move posted just before it is dropped.
					if (timer == null) return;
					timer.cancel();
					juego.JuegaPC();
					ProcesarJugada();
				} }); } }, 1000);
	}
	
	/**
	 * UltimaJugada is either plain text or "label|card|optional text", where the second part is a
	 * Carta string for CrearCartaMini; e.g. "A|X|B" shows label A, a mini card for X, then label
	 * B, and an empty third part adds no label.
	 */
	private void RefrescarUltimaJugada() {
		LinearLayout pnlUltima = (LinearLayout) findViewById(R.id.pnlUltimaVert);
		pnlUltima.removeAllViews();
	
		if (juego.UltimaJugada.contains("|")) {
			String[] parts = juego.UltimaJugada.split("\\|");
			TextView lbl = CrearLabel(parts[0]);
			LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) lbl.getLayoutParams();
			params.setMargins(10, 10, 0, 0);
			lbl.setLayoutParams(params);
			pnlUltima.addView(lbl);
			pnlUltima.addView(CrearCartaMini(parts[1]));
			if (parts.length>2)
				if (parts[2]!=null && !parts[2].equals(""))
					pnlUltima.addView(CrearLabel(parts[2]));
		} else {
			TextView lbl = CrearLabel(juego.UltimaJugada);
			LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) lbl.getLayoutParams();
			params.setMargins(10, 10, 0, 0);
			lbl.setLayoutParams(params);
			pnlUltima.addView(lbl);
		}
	}
	
	/**
	 * Small sepia card, 30 x 41 dp, built from a Carta string for the last-move strip and the
	 * opponent's shown games.
	 */
	private View CrearCartaMini(String c) {
        ImageView image = new ImageView(this);
        Carta carta = Carta.FromString(c);
		image.setImageDrawable(ObtenerImagenCarta(carta, true));
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		int w = this.convertToPixelFromDp(30);
		int h = this.convertToPixelFromDp(41);
	    LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(w, h);
	    int margin = this.convertToPixelFromDp(2);
		params.setMargins(margin, margin, margin, 0);
		image.setLayoutParams(params);
        image.setBackgroundColor(0);
        return image;
	}
	
	/**
	 * The label always gets LinearLayout params, so RefrescarUltimaJugada can cast them back and
	 * adjust the margins.
	 */
	private TextView CrearLabel(String text) {
		TextView lblUltima = new TextView(this);
		lblUltima.setText(text);
		lblUltima.setTextColor(Color.parseColor("#0099CC"));
		lblUltima.setTypeface(null, Typeface.NORMAL);
		lblUltima.setTextSize(18);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setMargins(0, 10, 0, 0);
		lblUltima.setLayoutParams(layout);
		return lblUltima;
	}

	/**
	 * Points the music button at the icon that matches the current MusicOff flag.
	 */
	@SuppressWarnings("deprecation")
	private void Refresh() {
		ImageView btnMusic = (ImageView) findViewById(R.id.btnMusicGameVert);
		btnMusic.setImageDrawable(this.DeterminarImagenSonido());
	}

	/**
	 * Chooses "musicoff" or "musicon" from the global flag.
	 */
	private Drawable DeterminarImagenSonido() {
		String uri;
		if (MainController.MusicOff) uri = "musicoff"; else uri = "musicon";
		int id = getResources().getIdentifier(uri, "drawable", getPackageName());
		return getResources().getDrawable(id);
	}
	
    /**
     * Touch-down starts a drag whose local state is the card view itself and also sets selected,
     * which the drop path (AgregarCartaPanel, the return-to-hand branch) relies on. The empty
     * ClipData exists only because startDrag requires one.
     */
    private final class MyTouchListener implements View.OnTouchListener {
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				ClipData data = ClipData.newPlainText("", "");
				View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
				view.startDrag(data, shadowBuilder, view, 0);
				selected = (ImageView) view;
				return true;
			} else
				return false;
		}
	}
	
	/**
	 * The same listener type is attached to panels and hand cards, and each receives every drag
	 * event. Returning true keeps the view receiving events after DRAG_STARTED. On start it lights
	 * the valid target (orange hand panel when dragging from the deck or discard, gold discard
	 * slot when dragging from the hand), on drop it hands the receiver and dragged view to
	 * ProcesarDrop, and on end it restores both.
	 */
	class MyDragListener implements View.OnDragListener {
		public boolean onDrag(View v, DragEvent event) {
			LinearLayout pnlCartasMias = (LinearLayout) findViewById(R.id.pnlCartasMias);
			LinearLayout pnlMazo = (LinearLayout) findViewById(R.id.pnlMazo);
			LinearLayout pnlUltimaCarta = (LinearLayout) findViewById(R.id.pnlUltimaCarta);

			View view = (View) event.getLocalState();
			LinearLayout selectedOwner = (LinearLayout) view.getParent();
			
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				if (selectedOwner == pnlMazo || selectedOwner == pnlUltimaCarta) {
					pnlCartasMias.setBackgroundColor(Color.parseColor("#FFA500"));
				} else if (selectedOwner == pnlCartasMias) {
					try {
						@SuppressWarnings("deprecation")
						Drawable image = ObtenerImagen("cartaemptygold");
						pnlUltimaCarta.setBackgroundDrawable(image);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				break;
			case DragEvent.ACTION_DROP:
				ProcesarDrop(v, view);
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				pnlCartasMias.setBackgroundColor(0);
				try {
					@SuppressWarnings("deprecation")
					Drawable image = ObtenerImagen("cartaempty");
					pnlUltimaCarta.setBackgroundDrawable(image);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return true;
		}
	}

}
