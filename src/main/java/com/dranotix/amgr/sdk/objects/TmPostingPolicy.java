package com.dranotix.amgr.sdk.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * A TmPostingPolicy represents a posting policy with information about minimum and maximum prices,
 * supported pricing methods, and price formulas.
 *
 */
public class TmPostingPolicy {
	/** The minimum price you can charge for each ticket. */
	public TmAmount minimum_price = new TmAmount();
	
	/** The maximum price you can charge for each ticket. */
	public TmAmount maximum_price = new TmAmount();
	
	/** The supported pricing methods. */
	public List<String> pricing_methods = new ArrayList<String>();
	
	/** The price formula. */
	public TmPriceFormula price_formula = new TmPriceFormula();

	
    /**
     * Builds a multi-line dump. Each pricing method gets its own "pmN: value," line, so the last
     * one also ends with a comma.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[")
                .append(getClass().getSimpleName())
                .append(" ");

        builder.append("minimum_price: ").append(minimum_price);
        builder.append(",").append("\n");
        builder.append("maximum_price: ").append(maximum_price);
        
        builder.append(", ").append("\n");
        builder.append("pricing_methods - ").append("\n");

        // An empty list leaves only the "pricing_methods - " header before price_formula.
        for(int i = 0, s = pricing_methods.size(); i < s; ++i)
        {
        	builder.append("pm").append(i).append(": ")
        		.append(pricing_methods.get(i)).append(",").append("\n");
        }
               
        builder.append("price_formula: ").append(price_formula);
        
		return builder.append("]").toString();
    }
}
