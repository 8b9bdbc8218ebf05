/*
 * Holds three card vectors as plain public fields, with no behavior of its own.
 */
package V3.Juego;

import V3.Mazo.Carta;

import java.util.Vector;

public class JuegoPC
{
	public Vector<Carta> Juego1;
	public Vector<Carta> Juego2;
	public Vector<Carta> CartasNoJuego;
}
