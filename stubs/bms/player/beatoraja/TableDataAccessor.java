// Stand-in for the host game's class: only the members that the plug-in calls.
package bms.player.beatoraja;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URL;

public class TableDataAccessor {

	public static class DifficultyTableAccessor {

		private final String url;

		public DifficultyTableAccessor(String tabledir, String url) {
			this.url = url;
		}

		/**
		 * Reads the table's header JSON at the url; one without a "name" throws.
		 */
		public TableData read() throws IOException {
			TableData table = new TableData();
			table.name = new ObjectMapper().readTree(new URL(url).openStream()).get("name").textValue();
			if (table.name == null) {
				throw new IOException("No table name at " + url);
			}
			return table;
		}
	}
}
