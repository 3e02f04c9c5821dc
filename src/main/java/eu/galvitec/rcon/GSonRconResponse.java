/*
 * Holds a response as public fields: a numeric id and a list of text lines.
 */
package eu.galvitec.rcon;

import java.util.List;

public class GSonRconResponse {

	public int id;
	public List<String> data;

}
