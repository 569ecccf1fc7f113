/*
 * Evaluates calculator-style infix expressions written as text and returns the result as a string.
 * evaluate rewrites each function name and parenthesis as a one-character marker and splits the
 * text into tokens. It then reduces the innermost parenthesised group again and again, and finally
 * reduces the whole list. reduce fixes operator precedence by running one pass per operator, and
 * applyOperator folds each operator with its neighbours into one value. The angle mode, format
 * symbols and precision set through the setters shape the trig results and the final rounding.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ExpressionEvaluator {
	/**
	 * Only the exact string "DEG" makes the trig and inverse-trig branches work in degrees; any
	 * other value, including the initial "", means radians.
	 */
	private String angleMode;
	/**
	 * The decimal separator may be a comma, which is why evaluate turns commas back into dots
	 * before parsing formatted text.
	 */
	private DecimalFormatSymbols additionalSymbol;
	/**
	 * Only "8" to "14" select a format in formatResult; any other value makes it return "".
	 */
	private String precision;

	public ExpressionEvaluator() {
		this.angleMode = "";
		this.additionalSymbol = new DecimalFormatSymbols();
		this.precision = "8";
	}

	/**
	 * Operator letters and markers such as "o" are not numbers, so they yield the default;
	 * applyOperator passes 1, so a missing operand counts as 1.
	 */
	private double parseOrDefault(String value, double defaultValue) {
		double result = defaultValue;

		try {
			result = Double.parseDouble(value);
		} catch (NumberFormatException ignored) {
		}

		return result;
	}

	private void applyOperator(String operator, List<String> expression, int opIndex) {
		// Folds the operator with the tokens on either side into one result token. Every unary
		// function is given a "0" token in front of it so that it also has a left token to
		// consume.
		if (expression.get(opIndex).equals(operator)) {
			double leftOperand, rightOperand, result;

			int leftIndex, rightIndex;

			if (opIndex - 1 == -1) {
				leftOperand = 1;
				leftIndex = 0;
			} else {
				// At the list edges, the operator's own index stands in for the missing neighbour,
				// so the splice below still removes the operator.
				leftOperand = parseOrDefault(expression.get(opIndex - 1), 1);
				leftIndex = opIndex - 1;
			}

			if (opIndex + 1 == expression.size()) {
				rightOperand = 1;
				rightIndex = expression.size() - 1;
			} else {
				rightOperand = parseOrDefault(expression.get(opIndex + 1), 1);
				rightIndex = opIndex + 1;
			}

			if (operator.equals("b")) {
				result = Math.log10(rightOperand);
			} else if (operator.equals("n")) {
				result = Math.log(rightOperand);
			} else if (operator.equals("m")) {
				result = Math.exp(rightOperand);
			} else if (operator.equals("s")) {
				if (angleMode.equals("DEG")) {
					result = Math.sin(Math.toRadians(rightOperand));
				} else {
					result = Math.sin(rightOperand);
				}
			} else if (operator.equals("c")) {
				if (angleMode.equals("DEG")) {
					result = Math.cos(Math.toRadians(rightOperand));
					// Math.cos(Math.toRadians(90)) is about 6.1e-17 rather than 0, so exactly 90
					// and 270 are forced to 0.
					if (rightOperand == 90 || rightOperand == 270) {
						result = 0;
					}
				} else {
					result = Math.cos(rightOperand);
				}
			} else if (operator.equals("t")) {
				if (angleMode.equals("DEG")) {
					if (rightOperand == 90 || rightOperand == 270) {
						result = Double.NaN;
					} else {
						result = Math.tan(Math.toRadians(rightOperand));
					}
				} else {
					result = Math.tan(rightOperand);
				}
			} else if (operator.equals("q")) {
				if (angleMode.equals("DEG")) {
					result = Math.toDegrees(Math.asin(rightOperand));
				} else {
					result = Math.asin(rightOperand);
				}
			} else if (operator.equals("w")) {
				if (angleMode.equals("DEG")) {
					result = Math.toDegrees(Math.acos(rightOperand));
				} else {
					result = Math.acos(rightOperand);
				}

			} else if (operator.equals("e")) {
				if (angleMode.equals("DEG")) {
					result = Math.toDegrees(Math.atan(rightOperand));
				} else {
					result = Math.atan(rightOperand);
				}

			} else if (operator.equals("l")) {
				result = Math.log(rightOperand);
			} else if (operator.equals("%")) {
				result = leftOperand * (rightOperand / 100);
			} else if (operator.equals("√")) {
				result = Math.sqrt(rightOperand);
			} else if (operator.equals("^")) {
				result = Math.pow(leftOperand, rightOperand);
			} else if (operator.equals("v")) {
				result = leftOperand * leftOperand;
			} else if (operator.equals("/")) {
				result = leftOperand / rightOperand;
			} else if (operator.equals("*")) {
				result = leftOperand * rightOperand;
			} else if (operator.equals("–")) {
				result = leftOperand - rightOperand;
			} else if (operator.equals("+")) {
				result = leftOperand + rightOperand;
			} else {
				result = 0;
			}

			// Inserts after rightIndex and then removes from rightIndex down to leftIndex, so the
			// result lands at leftIndex. For ["2","*","3"] with opIndex 1, the list becomes
			// ["2","*","3","6.0"] and then ["6.0"].
			expression.add(rightIndex + 1, String.valueOf(result));

			for (int i = rightIndex; i >= leftIndex; i--) {
				expression.remove(i);
			}

			opIndex = opIndex - (rightIndex - leftIndex);
		}
	}

	/**
	 * The loop runs only when i is 0, and then only once: it returns true when tokens[1] is "o".
	 * For any other i, or when there is no tokens[1], it returns false.
	 */
	private boolean nextOpensParenthesis(List<String> tokens, int i) {
		boolean opens = false;

		// Solo en el índice 0: indica si el siguiente token abre otro paréntesis.
		while (i == 0) {
			i++;

			try {
				if (tokens.get(i).equals("o")) {
					opens = true;
				}
				if (tokens.get(i).equals("p")) {
					opens = false;
				}

			} catch (IndexOutOfBoundsException ignored) {
			}
		}

		return opens;
	}

	/**
	 * Rounds to at most precision fraction digits with the given symbols. For example, 0.1+0.2 =
	 * 0.30000000000000004 formats as "0.3" at precision "8".
	 */
	public String formatResult(Double result) {
		String resultFormatted;

		DecimalFormat decimalFormat9 = new DecimalFormat("#.#########", additionalSymbol),
				decimalFormat8 = new DecimalFormat("#.########", additionalSymbol),
				decimalFormat10 = new DecimalFormat("#.##########", additionalSymbol),
				decimalFormat11 = new DecimalFormat("#.###########", additionalSymbol),
				decimalFormat12 = new DecimalFormat("#.############", additionalSymbol),
				decimalFormat13 = new DecimalFormat("#.#############", additionalSymbol),
				decimalFormat14 = new DecimalFormat("#.##############", additionalSymbol);

		String toParse = "" + result;

		if (precision.equals("9")) {
			resultFormatted = decimalFormat9.format(Double.parseDouble(toParse));
		} else if (precision.equals("8")) {
			resultFormatted = decimalFormat8.format(Double.parseDouble(toParse));
		} else if (precision.equals("10")) {
			resultFormatted = decimalFormat10.format(Double.parseDouble(toParse));
		} else if (precision.equals("11")) {
			resultFormatted = decimalFormat11.format(Double.parseDouble(toParse));
		} else if (precision.equals("12")) {
			resultFormatted = decimalFormat12.format(Double.parseDouble(toParse));
		} else if (precision.equals("13")) {
			resultFormatted = decimalFormat13.format(Double.parseDouble(toParse));
		} else if (precision.equals("14")) {
			resultFormatted = decimalFormat14.format(Double.parseDouble(toParse));
		} else {
			resultFormatted = "";
		}

		return resultFormatted;
	}

	/**
	 * Returns "NaN" for null or blank input, "Error in expression" when tokens are left over, ""
	 * when a parenthesised group does not reduce to one value, and otherwise the number as a
	 * string.
	 */
	@SuppressWarnings("ConstantConditions")
	public String evaluate(String expressionStr, String xValue) {
		String result;

		if (expressionStr == null) {
			result = "NaN";
		} else {
			expressionStr = expressionStr.trim();
			if (expressionStr.equals("")) {
				result = "NaN";
			} else {
				// Coloca paréntesis de cierre adicionales si es necesario.
				int openingCounter = expressionStr.length() - expressionStr.replace("(", "").length();
				int closingCounter = expressionStr.length() - expressionStr.replace(")", "").length();

				// Appends one ")" for each unmatched "("; for example, "(2+(3" becomes "(2+(3))".
				// Surplus ")" are kept as they are.
				for (int i = 0; i < openingCounter - closingCounter; i++) {
					expressionStr = expressionStr + ")";
				}

				// Cada función y paréntesis se reemplaza por un caracter para poder separarlo en tokens.
				expressionStr = expressionStr.replaceAll("[(]", "o").replaceAll("[)]", "p")
						.replaceAll("log", "0b").replaceAll("√", "0√").replaceAll("²", "v0")
						.replace("e^", "0m").replaceAll("ln", "0n").replaceAll("π", "3.141592653589793")
						.replaceAll("asin", "0q").replaceAll("acos", "0w").replaceAll("atan", "0e")
						.replaceAll("sin", "0s").replaceAll("cos", "0c").replaceAll("tan", "0t")
						.replaceAll("log", "0l");

				// Si una expresión (x) se está evaluando.
				if (xValue != "false") {
					// Replaces every "x" with the text of xValue.
					expressionStr = expressionStr.replaceAll("x", xValue);
				}

				// Returning the delimiters makes each marker its own token, with numbers between
				// them. For example, "sin" becomes "0s", so "0" serves as the left operand, and
				// "²" becomes "v0", giving square a right operand.
				StringTokenizer st = new StringTokenizer(expressionStr, "+–*/^%sctqwelbmnop√v", true);
				List<String> expression = new ArrayList<>(st.countTokens());
				List<String> subexpression = new ArrayList<>(st.countTokens());
				// Carry the group's "o" position and the position one past its "p" from the scan
				// to the splice below.
				int endIndex = -1,
						parenthesisIndex = 0;

				while (st.hasMoreTokens()) {
					expression.add(st.nextToken().trim());
				}

				// Each pass replaces one group with its value, so the loop ends once no "o" is
				// left.
				while (expression.indexOf("o") > -1) {
					boolean parentheses = false,
							endLoop = false;
					int i = 0;

					// The scan stops at the first "p". Tokens after the last "o" before that "p"
					// are collected.
					while (!endLoop) {
						i++;

						try {
							if (expression.get(i).equals("p")) {
								endIndex = i + 1;
								endLoop = true;
							}
						} catch (IndexOutOfBoundsException ignored) {
						}

						// A later "o" before the first "p" starts an inner group, which is reduced first.
						if (expression.get(i - 1).equals("o")) {
							// At index 0, an "o" that is followed by another "o" does not start
							// the group; the inner one does.
							if (!nextOpensParenthesis(expression, i - 1)) {
								parentheses = true;
								parenthesisIndex = i - 1;
								subexpression.clear();
							}
						} else if (parentheses) {
							subexpression.add(expression.get(i - 1));
						}
					}

					reduce(subexpression);
					if (subexpression.size() == 1) {
						// For [2,*,o,3,+,4,p], the group [3,+,4] gives 7.0 at index 2, four
						// removals leave [2,*,7.0,p], and removing the first "p" leaves [2,*,7.0].
						expression.add(parenthesisIndex, subexpression.get(0));
						for (i = parenthesisIndex + 1; i < endIndex; i++) {
							try {
								expression.remove(parenthesisIndex + 1);
							} catch (IndexOutOfBoundsException e) {
								return "Error in expression";
							}
						}
						int closingParenthesis = expression.indexOf("p");
						expression.remove(closingParenthesis);
						subexpression = new ArrayList<>(expression.size());
					} else {
						// An empty group such as "()" leaves the subexpression empty after reduce,
						// which ends here.
						return "";
					}
				}

				// The groups are gone, so only plain operators and numbers remain to reduce.
				reduce(expression);
				if (expression.size() == 1) {
					result = expression.get(0);
				} else {
					return "Error in expression";
				}

				result = result.replaceAll(",", ".");
				Double value = 0.0;

				// When the precision is unsupported, formatResult returns "", parsing it throws,
				// and result keeps the unrounded value.
				try {
					value = Double.parseDouble(formatResult(Double.parseDouble(result)).replaceAll(",", "."));

					result = "" + value;
				} catch (NumberFormatException ignored) {

				}
			}

		}

		return result;
	}

	public void setAngleMode(String value) {
		// The comparison with "DEG" is case-sensitive.
		angleMode = value;
	}

	public void setFormatSymbols(DecimalFormatSymbols decimalFormatSymbols) {
		additionalSymbol = decimalFormatSymbols;
	}

	// "Reduce" significa "Convierte" (a estructura más simple). En este caso, significa convertir la expresión dada en un solo valor.
	// Una técnica frecuentemente utilizada para simplificar el algoritmo es tomar fuertemente en cuenta el orden de las operaciones, y por cada operación en el orden de prioridad
	// Evaluar todas las operaciones cumpliendo esa condición; esta implementación, al buscar todas las ocurrencias de un operador, cumple con dicha expectativa. En un ciclo
	// diferente (o varios ciclos anidados) se logra conformar un orden de evaluación que permite que se sigan las reglas de jerarquía matemática. (PUMDAS)
	public void reduce(List<String> expression) {
		// e^x
		while (expression.indexOf("m") > -1) {
			// Each call removes the operator it is given, so every loop ends. indexOf picks the
			// leftmost occurrence, so equal operators fold left to right.
			applyOperator("m", expression, expression.indexOf("m"));
		}

		// Operadores unarios: logaritmos y trigonométricos
		while (expression.indexOf("b") > -1) {
			// "b" is the marker for "log", which is base 10.
			applyOperator("b", expression, expression.indexOf("b"));
		}
		while (expression.indexOf("n") > -1) {
			applyOperator("n", expression, expression.indexOf("n"));
		}

		while (expression.indexOf("s") > -1) {
			applyOperator("s", expression, expression.indexOf("s"));
		}
		while (expression.indexOf("c") > -1) {
			applyOperator("c", expression, expression.indexOf("c"));
		}
		while (expression.indexOf("t") > -1) {
			applyOperator("t", expression, expression.indexOf("t"));
		}
		while (expression.indexOf("q") > -1) {
			applyOperator("q", expression, expression.indexOf("q"));
		}
		while (expression.indexOf("w") > -1) {
			applyOperator("w", expression, expression.indexOf("w"));
		}
		while (expression.indexOf("e") > -1) {
			applyOperator("e", expression, expression.indexOf("e"));
		}

		while (expression.indexOf("l") > -1) {
			// "l" uses the natural log, just as "n" does.
			applyOperator("l", expression, expression.indexOf("l"));
		}

		// PUMDAS
		// Porcentaje
		while (expression.indexOf("%") > -1) {
			// Computes left × right/100, so "50%20" gives 10. With no right operand it defaults to
			// 1, so "50%" gives 0.5.
			applyOperator("%", expression, expression.indexOf("%"));
		}

		// Raíz
		while (expression.indexOf("√") > -1) {
			applyOperator("√", expression, expression.indexOf("√"));
		}

		// Potencia
		while (expression.indexOf("^") > -1) {
			// Because folding runs left to right, 2^3^2 gives (2^3)^2 = 64.
			applyOperator("^", expression, expression.indexOf("^"));
		}

		// Cuadrado
		while (expression.indexOf("v") > -1) {
			// Only the left operand is used, so "3²" becomes "3v0" and then 9.
			applyOperator("v", expression, expression.indexOf("v"));
		}

		// Multiplicación/División
		while (expression.indexOf("/") > -1) {
			// All divisions run before any multiplication. For example, 2*6/3 gives 6/3 = 2 and
			// then 2*2 = 4.
			applyOperator("/", expression, expression.indexOf("/"));
		}
		while (expression.indexOf("*") > -1) {
			applyOperator("*", expression, expression.indexOf("*"));
		}

		// Adición/Sustracción
		while (expression.indexOf("–") > -1) {
			// The en dash "–" is the subtraction sign. All subtractions run before any addition,
			// so 1+2–3 gives 1+(-1) = 0.
			applyOperator("–", expression, expression.indexOf("–"));
		}
		while (expression.indexOf("+") > -1) {
			applyOperator("+", expression, expression.indexOf("+"));
		}
	}

	public void setPrecision(String precision) {
		// Takes effect on the next call to formatResult.
		this.precision = precision;
	}
}
