package com.GALLELIN.dr1_0_0;

/**
 * Surround mode control by index. The set and update methods take a mode index, and the process
 * methods receive count, property and selection change events.
 */
public interface ISurroundModes
{
	/**
	 *  Sets the selected surround mode. 
	 */
	void setSurroundModeSelect(int index);

	/**
	 *  Updates the selected surround mode.
	 */
	void updateSurroundModeSelect(int index);

	
	/**
	 *  Gets the surround mode count.
	 */
	int getSurroundModeCount();


	/**
	 *  Gets surround mode properties.
	 */
	String[] getSurroundModeProperties();
	

	/**
	 *  Gets a surround mode property.
	 */
	String getSurroundModeProperty(int index);

	
	/**
	 *  Gets the select surround mode.
	 */
	int getSurroundModeSelect();



	/**
	 * 
	 *  Processes a surround sound mode count change event.
	 */
	void processSurroundModeCountEvent(int count);




	/**
	 *  Processes a surround sound mode properties change event.
	 */
	void processSurroundModeProperties(String[] properties);
	
	/**
	 *  Processes a surround sound mode property change event.
	 */
	void processSurroundModePropertyEvent(String property);



	/**
	 *  Processes a surround sound mode change event.
	 */
	void processSurroundModeSelectEvent(int mode);
}
