package org.seldalio.models.itemtheory;

import org.seldalio.model.MainSimClass;
import org.seldalio.model.SimClass;

/**
 * Class to handle a the bulk of the Item Response characteristics.
 *
 */
public class Plot extends SimClass
{
  /**
   * The probability of getting the item correct at the current ability
   */
  public double P ;
  /**
   * The ability currently being calculated 
   */
  public double currentAbility ;
  /**
   * The result of the rounding for the table probability
   */
  public int roundedP ;
  /**
   * The ability index for use in the table 
   */
  public double tableAbility ;
  /**
   * The probability of getting the item correct at the table ability
   */
  public double tableP ;

  /**
   * Guessability
   */
  public double c = 0 ;
  /**
   * Difficulty
   */
  public double b = 1 ;
  /**
   * Discrimination
   */
  public double a = 1 ;

  /**
   * Array to store the points to be plotted for the curve
   */
	public double[][] AbilityPlot = new double[61][2] ;		// x, y pairs
  /**
   * Array to store the points to be plotted as table values 
   */
	public double[][] AbilityTable = new double[7][2] ;
  /**
   * Array to store the points for the horizontal plot 
   */
	public double[][] HorizPlot = new double[2][2] ;
  /**
   * Array to store the points for the vertical plot 
   */
	public double[][] VertPlot = new double[2][2] ;
  /**
   * Array to store the points for the guessing (c factor) plot 
   */
	public double[][] cPlot = new double[2][2] ;

  /**
   * Flag set when the two factor model is selected
   */
  public boolean useFactor2 = false ;
  /**
   * Flag set when the three factor model is selected
   */
  public boolean useFactors2and3 = false ;

  /**
   * Array of strings for use in the popup menu
   */
	public String[] modelMenu = new String[]{"IRT 1", "IRT 2", "IRT 3"};
  /**
   * The currently selected popup menu index
   */
	public int modelSelected = 0 ;
  /**
   * The currently selected popup menu string
   */
  public String menuSelected ;
  
  /**
   * <b>Plot</b>
   * <p>A model component for IRT plots.
   * 
   * @param msc (MainSimClass): the Irt class which contains this instance
   *
   */
	
	public Plot(MainSimClass msc) {
		super(msc);
  	registerProperty("Guessability", "c", 2, "calc");
  	registerProperty("Discrimination", "a", 2, "calc");
  	registerProperty("Difficulty", "b", 2, "calc");
  	registerProperty("AbilityPlot", "AbilityPlot", 1);
  	registerProperty("AbilityTable", "AbilityTable", 1);
  	registerProperty("VertPlot", "VertPlot", 1);
  	registerProperty("HorizPlot", "HorizPlot", 1);
  	registerProperty("cPlot", "cPlot", 1);
  	registerMenuProperty("Model Menu", "model", "updateModelSelected");
  	registerProperty("IRT2", "useFactor2", 2);
  	registerProperty("IRT3", "useFactors2and3", 2);
  	
		// The call ends with calc(), so the arrays are filled before construction returns. With
		// modelSelected at 0 it also resets c to 0 and a to 1.
		updateModelSelected();
	}

  /**
   * <b>calc</b> no params.
   * Calculate the IRT plot.
   *
   * <p>The plot occurs from ability -3 through to +3 (SD's)
   * 
   */
    
	public void calc() {
		
		//do the first plot

		// start at -3 SD's
		currentAbility = -3 ;


		// increment to +3 SD's in step of 0.1
		for (int i = 0 ; i < 61 ; i++) {
			
			// work out the chance of getting this one correct
			// P = c + (1-c) / (1 + exp[-a(theta-b)])
			P = (c + (1 - c)*(1/(1+Math.exp(-a*(currentAbility - b)))));
			// store the plot point
			AbilityPlot[i][0] = currentAbility ;
			AbilityPlot[i][1] = P ;
			currentAbility += 0.1 ;
		}
    
		// sort out the cross reference horizontal
		HorizPlot[0][0] = -3 ;
		// At ability b the exponent is 0, so P = c + (1 - c) / 2 = (1 + c) / 2. The horizontal and
		// vertical lines therefore meet on the curve; for example, c = 0.2 puts them at height
		// 0.6.
		HorizPlot[0][1] = (1 + c) / 2 ;
		HorizPlot[1][0] = b ;
		HorizPlot[1][1] = (1 + c) / 2 ;

		// sort out the cross reference vertical
		VertPlot[0][0] = b ;
		// The vertical line drops from the curve's midpoint at ability b down to P = 0.
		VertPlot[0][1] = 0 ;
		VertPlot[1][0] = b ;
		VertPlot[1][1] = (1 + c) / 2 ;

		// if c is non zero then plot a horizontal
		if (c != 0) {
			// sort out the cross reference guessability
  			// 	of the three factor model
			cPlot[0][0] = -3 ;
			// P never falls below c, so this line marks the lower asymptote across the full -3 to
			// +3 range.
			cPlot[0][1] = c ;
			cPlot[1][0] = 3 ;
			cPlot[1][1] = c ;
      sendUpdate("cPlot");
      sendUpdate("HorizPlot");
      sendUpdate("VertPlot");
      sendUpdate("AbilityPlot");

		} else {
			// zero out the cross reference guessability
			cPlot[0][0] = 0 ;
			cPlot[0][1] = 0 ;
			cPlot[1][0] = 0 ;
			cPlot[1][1] = 0 ;
      sendUpdate("cPlot");
      sendUpdate("HorizPlot");
      sendUpdate("VertPlot");
      sendUpdate("AbilityPlot");
		}
		//do the table bit now
	
		// start at -3 SD's
		tableAbility = -3 ;

		// increment to +3 SD's in step of 1
		for (int i = 0 ; i < 7 ; i++) {
	
			// This is the same formula as the curve, evaluated at the seven whole abilities -3
			// through +3.
			tableP = (c + (1 - c)*(1/(1+Math.exp(-a*(tableAbility - b)))));
			// truncate to 2dp
			tableP = tableP*100 ;
			// The int cast truncates instead of rounding. For example, 0.6789 becomes 67.89, then
			// 67, then 0.67.
			roundedP = (int)tableP ;
			tableP = roundedP / 100.0 ;
			AbilityTable[i][0] = tableAbility ;
			AbilityTable[i][1] = tableP ;
			tableAbility++ ;
      // The update is sent inside the loop, so it goes out once per row, seven times per calc.
      sendUpdate("AbilityTable");
		}
	} 

  /**
   * <b>updateModelSelected</b> no params.
   * Update the model - called when the menu is changed
   * 
   */

  public void updateModelSelected() {
	// Model 2 keeps the current a and c. Model 1 keeps a but forces c to 0. Any other value forces
	// both c = 0 and a = 1. b is never reset.
	if (modelSelected == 2) {
		useFactor2 = false ;
		useFactors2and3 = true ;
	} else
		if (modelSelected == 1) {
			useFactor2 = true ;
			useFactors2and3 = false ;			
			c = 0.;
		} else {
			useFactor2 = false ;
			useFactors2and3 = false ;			
			c = 0.;
			a = 1.;
		}
	// Recalculating here makes the arrays reflect any values just reset above.
	calc();
  }
}
