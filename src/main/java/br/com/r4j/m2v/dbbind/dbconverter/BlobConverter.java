package br.com.r4j.m2v.dbbind.dbconverter;

import br.com.r4j.m2v.MVException;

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
				InputStream in=(InputStream) oValue;
				// available() is used as the stream length. This is only an estimate, so a stream
				// that reports fewer bytes than it holds may be cut short.
				pstmt.setBinaryStream(iPosition,in,in.available());
			}
			catch(IOException ioe) {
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
	 * Binary data has no ordering, so the value is returned unchanged.
	 */
	public Object getNextHigher(Object oValue) throws MVException {
		return oValue;
	}
}
