/*
 * Reads the whole script, drops comment lines, splits it into statements and runs each on one
 * connection of pool r4j, closing the connection at the end.
 */
package br.com.r4j.commons.sql;

import br.com.r4j.jdbc.ConnectionPoolManager;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Scanner;

/**
 * Test helper: reloads the shipped schema and seed (sql/r4j-schema.sql) into the pool r4j's database.
 */
public class R4jSchema
{
    public static void reload() throws Exception
    {
        // The \A delimiter makes next() return the whole stream, and (?m) lets ^ and $ match at
        // every line, so only lines that begin with the comment mark are removed.
        String sql = new Scanner(R4jSchema.class.getResourceAsStream("/sql/r4j-schema.sql"), "UTF-8")
                .useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
        Connection conn = ConnectionPoolManager.getInstance().getConnectionPool("r4j").getConnection();
        try
        {
            Statement st = conn.createStatement();
            for (String s : sql.split(";\\s*\\n"))
                if (s.trim().length() > 0)
                    st.execute(s);
            st.close();
        }
        finally
        {
            conn.close();
        }
    }
}
