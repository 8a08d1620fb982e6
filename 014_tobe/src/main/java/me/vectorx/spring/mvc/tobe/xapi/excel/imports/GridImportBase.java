/*
 * Declares the contract for a grid file importer. Setters configure type, format, file path, mode,
 * password and raw-value flags. executeImport fills a DataSet and returns an int. Error code and
 * message can be both read and set.
 */
package me.vectorx.spring.mvc.tobe.xapi.excel.imports;

import me.vectorx.spring.mvc.tobe.xapi.data.DataSet;
import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;
import me.vectorx.spring.mvc.tobe.xapi.data.VariableList;
import me.vectorx.spring.mvc.tobe.xapi.excel.data.format.imports.ImportFormat;

public interface GridImportBase
{
	public void setImportType(int importType);

	public void setImportFormat(ImportFormat importFormat);

	public void setImportFilePath(String imporcFileName, String imporcFileFullName);

	/**
	 * The interface fixes no meaning for the returned int or the renew flag; both are left to each
	 * implementation.
	 */
	public int executeImport(DataSet dataset, VariableList vlr, VariableList vlp, boolean renew, PlatformData pdpd);

	public String getErrorMessage();

	public int getErrorCode();

	public void setErrorCode(int errorCode);

	public void setErrorMessage(String errorMessage);

	public void setImportFileMode(String mode);

	public void setPassWord(String password);

	public String getPassWord();

	public void setNumberFmtLnag(String numfmtlg);

	public void setRawDateValue(boolean rawDateValue);

	public void setRawNumberValue(boolean rawNumberValue);

}
