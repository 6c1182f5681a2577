package com.lorromex.common;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/** Nothing, to empty the clipboard with. */
class EmptyTransferable implements Transferable
{
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[0];
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return false;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		throw new UnsupportedFlavorException(flavor);
	}
}
