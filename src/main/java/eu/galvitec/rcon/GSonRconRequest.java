/*
 * Holds a request as public fields: a numeric id and one text payload.
 */
package eu.galvitec.rcon;

public class GSonRconRequest {

	public int id;
	public String data;

}
