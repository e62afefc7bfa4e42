package br.com.r4j.m2v.dbbind.dbconverter;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

/** BlobConverter on MariaDB: the BLOB holds the whole stream. */
public class BlobConverterTest
{
    @Test
    public void storesTheWholeStreamWhateverAvailableSays() throws Exception
    {
        try (Connection conn = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/r4j", "root", ""))
        {
            // A temporary table belongs to this connection alone and goes away when the try block
            // closes it, so no cleanup is needed.
            conn.createStatement().execute("CREATE TEMPORARY TABLE blob_test (data BLOB)");
            PreparedStatement pstmt = conn.prepareStatement("INSERT INTO blob_test VALUES (?)");
            // available() of a sequence counts only the part it is reading
            new BlobConverter().setPreparedStatementValue(new SequenceInputStream(new ByteArrayInputStream("first part,".getBytes("UTF-8")),
                    new ByteArrayInputStream(" second part".getBytes("UTF-8"))), 1, pstmt);
            pstmt.executeUpdate();
            ResultSet rs = conn.createStatement().executeQuery("SELECT data FROM blob_test");
            rs.next();
            // Both parts must be stored. A write sized by the first available() would keep only
            // "first part,".
            assertEquals("first part, second part", new String(rs.getBytes(1), "UTF-8"));
        }
    }
}
