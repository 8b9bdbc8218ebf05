/*
 * Plain holder of one flag and five integer tallies, with no logic.
 */
package V3.Juego;

public class Resultado
{
	public boolean SieteDeOro;	
	public int Escobas; 
	public int Cartas; 
	public int Oros; 
	public int Setenta; 
	public int Puntos;
}
