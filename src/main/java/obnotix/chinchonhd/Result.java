/*
 * Shows the outcome of one round of the card game and keeps the running totals between rounds.
 * onCreate wires three buttons and loads the stored totals, either from settings or, after
 * recreation, from the saved bundle. MostrarResultado then adds the round points from the static
 * juego to those totals and picks a win, loss or ongoing message. It writes the totals back to
 * settings: zero once a side has won or lost, the new sums otherwise. The buttons go on to the
 * next round, return to the main screen, or reset both totals after confirmation.
 */
package obnotix.chinchonhd;

import V3.Juego.Juego;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import helpers.SoundHelper;

public class Result extends Activity {

	/**
	 * Source of the round points and the chinchon flag; PJ2 fills the "El" column and PJ1 the "Tu"
	 * column. When it is null, no figures are filled in and the stored totals stay unchanged.
	 */
	public static Juego juego;

	/**
	 * The stored totals as this screen first read them, before this round was added to them.
	 */
	private String acumuladoEl, acumuladoTu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		
		Button btnVolver = (Button)this.findViewById(R.id.btnVolver);
		btnVolver.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				 Salir();
			 }
		});
		
		Button btnNext = (Button)this.findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				 Continuar();
			 }
		});
		
		Button btnReset = (Button)this.findViewById(R.id.btnReset);
		btnReset.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View arg0) {
				 CheckReset();
			 }
		});
		
		// A recreated screen keeps the totals it first read, so the round is added only once.
		if (savedInstanceState != null) {
			acumuladoEl = savedInstanceState.getString("AcumuladoEl");
			acumuladoTu = savedInstanceState.getString("AcumuladoTu");
		} else {
			acumuladoEl = MainController.GetSettings().getAcumuladoEl(this);
			acumuladoTu = MainController.GetSettings().getAcumuladoTu(this);
		}
		MostrarResultado();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("AcumuladoEl", acumuladoEl);
		outState.putString("AcumuladoTu", acumuladoTu);
	}

	private void Continuar(){
		MainController.Sound.StopIntro();
		MainController.Sound.PlaySound(SoundHelper.Sounds.Next);
		Intent newActivity = new Intent(this, GameplayVertical.class);
		newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	//para limpiar y se reinicie la actividad.
		startActivity(newActivity);
	}

	private void Salir(){
		MainController.Sound.PlaySound(SoundHelper.Sounds.Back);
		Intent newActivity = new Intent(this, Main.class);
		newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	//para limpiar y se reinicie la actividad.
		startActivity(newActivity);
	}
	
	private void CheckReset(){
		// The dialog listener needs the activity as the Context for settings; inside the anonymous
		// class, this would refer to the listener instead.
		final Result result = this;
		AlertDialog ad = new AlertDialog.Builder(this).create();  
		   // Not cancelable, so only the Si or No button closes the dialog.
		   ad.setCancelable(false); 
		   ad.setMessage("Desea reiniciar la partida? Se perderan todos los puntos.");
		   ad.setButton("Si", new DialogInterface.OnClickListener() {  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) { 
		            	//cancela el juego...
		            	MainController.GetSettings().setAcumuladoEl("0", result);
		    			MainController.GetSettings().setAcumuladoTu("0", result);
		    			Salir();
		    			dialog.dismiss();
		            }  
		        });  
	   ad.setButton2("No", new DialogInterface.OnClickListener() {  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) { 
		            	dialog.dismiss(); 
		            }  
		        });  

	    MainController.Sound.PlaySound(SoundHelper.Sounds.Alert);
	    ad.show();
	}
	
	private void MostrarResultado(){
			
		TextView txtActualEl = (TextView)this.findViewById(R.id.txtActualEl);
		TextView txtActualTu = (TextView)this.findViewById(R.id.txtActualTu);
		TextView txtAcumTu = (TextView)this.findViewById(R.id.txtAcumTu);
		TextView txtAcumEl = (TextView)this.findViewById(R.id.txtAcumEl);
		TextView txtTotalEl = (TextView)this.findViewById(R.id.txtTotalEl);
		TextView txtTotalTu = (TextView)this.findViewById(R.id.txtTotalTu);
		TextView txtMensaje = (TextView)this.findViewById(R.id.txtMensaje);
		ImageView imgResultaldo = (ImageView)this.findViewById(R.id.imgResultaldo);
		
		if (juego!=null){
		
			int iptsActualEl = juego.PJ2;
			txtActualEl.setText(String.valueOf(iptsActualEl));
			int iptsActualTu = juego.PJ1;
			txtActualTu.setText(String.valueOf(iptsActualTu));
			
			// The stored totals must be integer strings, since parseInt throws on anything else.
			int iptsAcumEl = Integer.parseInt(acumuladoEl);
			txtAcumEl.setText(String.valueOf(iptsAcumEl));
			int iptsAcumTu = Integer.parseInt(acumuladoTu);
			txtAcumTu.setText(String.valueOf(iptsAcumTu));
			
			// Example: stored El 40 and Tu -30 with round points PJ2 15 and PJ1 -25 give totals 55
			// and -55. Since -55 <= -50, the user wins.
			int iptsTotalEl = iptsAcumEl + iptsActualEl;
			txtTotalEl.setText(String.valueOf(iptsTotalEl));
			int iptsTotalTu = iptsAcumTu + iptsActualTu;
			txtTotalTu.setText(String.valueOf(iptsTotalTu));
			
			Boolean bGanadorUsu = null;
			
			// The user wins on their own total reaching -50 or below, the opponent passing 100, or
			// ChinchonTu being true. A chinchon wins whatever the totals are.
			if (iptsTotalTu <= -50 || iptsTotalEl > 100 || 
					(juego.ChinchonTu!=null && juego.ChinchonTu)){
				MainController.Sound.PlaySound(SoundHelper.Sounds.Ganaste);
				imgResultaldo.setImageDrawable(ObtenerImagen("win"));
				bGanadorUsu = true;
				
				if (juego.ChinchonTu!=null && juego.ChinchonTu){
					txtMensaje.setText("INCREIBLE! Lograste el CHINCHON!!");
				}else{
					// Both checks run, so when both hold, the opponent-over-100 message overwrites
					// the -50 one.
					if (iptsTotalTu <= -50){
						txtMensaje.setText("Lo Lograste, has llegado a -50!");
					}
					
					if (iptsTotalEl > 100){
						txtMensaje.setText("El oponente se Paso de 100!");
					}	
				}
			}
	
			// Checking bGanadorUsu == null gives the win branch priority. A non-null false
			// ChinchonTu is taken as the opponent's chinchon.
			if (bGanadorUsu == null 
					&& (iptsTotalEl <= -50 || iptsTotalTu > 100 || 
					(juego.ChinchonTu!=null && !juego.ChinchonTu))){ //perdiste!
				MainController.Sound.PlaySound(SoundHelper.Sounds.Perdiste);
				imgResultaldo.setImageDrawable(ObtenerImagen("lost"));
				bGanadorUsu = false;
				
				if (juego.ChinchonTu!=null && !juego.ChinchonTu){	
					txtMensaje.setText("Mala Suerte... el logro un Chinchon...");
				}else{
					if (iptsTotalEl <= -50){
						txtMensaje.setText("Esta vez...");
					}
					
					if (iptsTotalTu > 100){
						txtMensaje.setText("Llegaste a mas de 100 puntos...");
					}	
				}
			}
			
			// A decided game stores "0" for both sides, so the next Result screen starts the
			// totals from zero. An undecided one stores the new sums instead.
			if (bGanadorUsu != null){
				
				imgResultaldo.setVisibility(View.VISIBLE);
				
				MainController.GetSettings().setAcumuladoEl("0", this);
				MainController.GetSettings().setAcumuladoTu("0", this);
				
			}else{
				
				imgResultaldo.setVisibility(View.INVISIBLE);
				
				// A lower total is shown as leading. For example, El 60 and Tu 10 give "Estas
				// Ganando!", and El 10 and Tu 60 give the "El va ganando" message.
				if (iptsTotalEl == iptsTotalTu){
					txtMensaje.setText("La partida esta pareja, Sigue Asi!");
				}

				if (iptsTotalEl < iptsTotalTu){
					txtMensaje.setText("El va ganando, vamos TU PUEDES!");
				}

				if (iptsTotalEl > iptsTotalTu){
					txtMensaje.setText("Estas Ganando! SIGUE ASI!");
				}
				
				// Only settings change here. The acumuladoEl and acumuladoTu fields keep the
				// values read in onCreate, so a recreated screen computes the same sums again
				// instead of adding the round twice.
				MainController.GetSettings().setAcumuladoEl(String.valueOf(iptsTotalEl), this);
				MainController.GetSettings().setAcumuladoTu(String.valueOf(iptsTotalTu), this);
			}
		}
		
	}
	
	private Drawable ObtenerImagen(String uri){
		// getIdentifier returns 0 when no drawable has that name. getDrawable(0) then throws, the
		// catch returns null, and setImageDrawable(null) shows no image.
		int imageResource = this.getResources().getIdentifier(uri, "drawable", this.getPackageName());
		Drawable image = null;
		try{
		     image = this.getResources().getDrawable(imageResource); 
		}catch (Exception ex){
			image = null;
		}
		return image;
	}

}
