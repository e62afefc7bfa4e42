/*
 * Moves binary data between input streams and BLOB columns. On write, the whole stream is buffered
 * in memory so that its exact length can be passed to the statement. On read, the column's stream
 * is returned as is.
 */
package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BlobConverter 
	implements Converter {

	protected static Log log=LogFactory.getLog(BlobConverter.class);

	public BlobConverter() {
		super();
	}
	public void setPreparedStatementValue(
			Object oValue, 
			int iPosition, 
			PreparedStatement pstmt)
		throws MVException, SQLException {
		if (oValue != null) {
			try {
				// The value must be an InputStream; any other type fails with ClassCastException
				// rather than MVException.
				InputStream in=(InputStream) oValue;
				// The stream is read to its end, since available() is only an estimate of its length.
				ByteArrayOutputStream out=new ByteArrayOutputStream();
				byte[] buffer=new byte[4096];
				for (int iRead; (iRead=in.read(buffer)) != -1; )
					out.write(buffer,0,iRead);
				pstmt.setBinaryStream(iPosition,new ByteArrayInputStream(out.toByteArray()),out.size());
			}
			catch(IOException ioe) {
				// A read failure is logged and rethrown as MVException with the generic read-error
				// key, so callers see a single exception type for I/O problems.
				log.error("setPreparedStatementValue:error",ioe);
				throw new MVException(
					BlobConverter.class,
					"br.com.r4j.io_exception.generic.read",
					"setPreparedStatementValue",
					ioe);
			} 
		}
		else {
			pstmt.setNull(iPosition,Types.BLOB);
		}
	}
	public Object getResultSetValue(int iPosition, ResultSet rs)
		throws MVException, SQLException {
		return rs.getBinaryStream(iPosition);
	}
	/**
	 * Binary data has no ordering here, so the value is returned unchanged.
	 */
	public Object getNextHigher(Object oValue) throws MVException {
		return oValue;
	}
}
