/*
 * Recursive descent parser with one token of lookahead. next() scans the token at pos into token
 * and moves pos past it. Each precedence method starts with token holding its first token and
 * returns with token holding the first token it did not use. generateExpression is the only place
 * that sets the property table and primes the first token. join and check give every operator node
 * its operand type, so a mistyped operand fails while the tree is being built.
 */
package org.seldalio.trigger.parser;

import java.text.ParseException;
import java.util.Hashtable;

import org.seldalio.model.map.ModelPropertyInterface;
import org.seldalio.trigger.expression.AddNode;
import org.seldalio.trigger.expression.AndNode;
import org.seldalio.trigger.expression.ArithmeticNode;
import org.seldalio.trigger.expression.BooleanLeaf;
import org.seldalio.trigger.expression.BooleanNode;
import org.seldalio.trigger.expression.DivideNode;
import org.seldalio.trigger.expression.EqualNode;
import org.seldalio.trigger.expression.GreaterEqualNode;
import org.seldalio.trigger.expression.GreaterNode;
import org.seldalio.trigger.expression.LessEqualNode;
import org.seldalio.trigger.expression.LessNode;
import org.seldalio.trigger.expression.MultiplyNode;
import org.seldalio.trigger.expression.NotEqualNode;
import org.seldalio.trigger.expression.NumericLeaf;
import org.seldalio.trigger.expression.OrNode;
import org.seldalio.trigger.expression.PropertyLeaf;
import org.seldalio.trigger.expression.SubtractNode;
import org.seldalio.trigger.expression.TriggerNode;

/**
 * Reads a trigger expression, as TriggerNode.reconstructExpression writes it and followed by
 * "EOE", into a tree of expression nodes. Lowest precedence first: "|", "&", one comparison
 * ("<=", ">=", "==", "!=", "<", ">"), "+" and "-", "*" and "/". "(...)" and "!(...)" group; a
 * negative number is written -3.0. Property tokens P["tag"] (numbers) and B["tag"] (Booleans)
 * are looked up whole in the property table.
 */
public class Parser
{
  /**
   * Whole input, EOE included; error() quotes it in every message.
   */
  private String text;
  private int pos = 0;
  private String token;
  private Hashtable properties;

  /**
   * properties stays null here; generateExpression sets it before any token is parsed.
   */
  private Parser(String text) {
    this.text = text;
  }

  public static Parser getParser(String text) {
    return new Parser(text);
  }

  /**
   * @param text the expression followed by "EOE"
   * @param properties property tokens mapped to their ModelPropertyInterface
   * @throws ParseException for an unknown token or property, an operand of the wrong type, or
   * text left before EOE
   */
  public static BooleanNode generateExpression(String text, Hashtable properties)
    throws ParseException {
    Parser parser = getParser(text);
    parser.properties = properties;
    // Primes the lookahead, because expression() expects token to already hold the first token.
    parser.next();
    TriggerNode node = parser.expression();
    // Both checks matter. With B["a"]EOEx, token is EOE but pos stops one short of the end. A
    // stray ) leaves token as ) instead of EOE.
    if (!"EOE".equals(parser.token) || parser.pos != text.length())
      throw parser.error("Unexpected " + parser.token);
    // The whole tree must be Boolean: P["x"]+1EOE parses to an AddNode and is rejected here.
    return (BooleanNode)parser.check(node, BooleanNode.class);
  }

  private ParseException error(String message) {
    return new ParseException(message + " in trigger expression " + text, pos);
  }

  private TriggerNode check(TriggerNode node, Class type) throws ParseException {
    if (!type.isInstance(node))
      throw error(node.getNodeText() + " is not a " + type.getName());
    return node;
  }

  private TriggerNode join(TriggerNode node, TriggerNode left, TriggerNode right, Class type)
    throws ParseException {
    node.setLeftNode(check(left, type));
    node.setRightNode(check(right, type));
    return node;
  }

  private boolean digitAt(int i) {
    return i < text.length() && Character.isDigit(text.charAt(i));
  }

  private void next() throws ParseException {
    int start = pos;
    // Running off the end means no EOE was found where one was needed: for 1+2, next() is called
    // after the 2 and throws.
    if (pos >= text.length())
      throw error("Missing EOE");
    if (text.startsWith("EOE", pos)) {
      pos += 3;
    }
    else if (text.startsWith("P[\"", pos) || text.startsWith("B[\"", pos)) {
      // The token ends at the first "] after P[" or B[", with the brackets and quotes included.
      int end = text.indexOf("\"]", pos + 3);
      if (end < 0)
        throw error("Unclosed property");
      pos = end + 2;
    }
    else if (digitAt(pos)) {
      while (digitAt(pos)) pos++;
      // Optional fraction, so 3. and 3.25 are each one token.
      if (pos < text.length() && text.charAt(pos) == '.') {
        pos++;
        while (digitAt(pos)) pos++;
      }
      // The exponent is taken only when digits follow: 1.5E-3 is one token, but in 2EOE the E
      // starts the end marker.
      if (pos < text.length() && text.charAt(pos) == 'E') {
        int e = pos + 1;
        if (e < text.length() && (text.charAt(e) == '-' || text.charAt(e) == '+')) e++;
        if (digitAt(e)) {
          pos = e;
          while (digitAt(pos)) pos++;
        }
      }
    }
    else if (text.startsWith("<=", pos) || text.startsWith(">=", pos)
      || text.startsWith("==", pos) || text.startsWith("!=", pos) || text.startsWith("!(", pos)) {
      // Two-character operators are matched before the one-character set, so <= never splits into
      // < and =.
      pos += 2;
    }
    else if ("()|&<>+-*/".indexOf(text.charAt(pos)) >= 0) {
      // One-character operator; any other character, a space included, falls through to the
      // unknown-token error.
      pos++;
    }
    else
      throw error("Unknown token at " + text.substring(pos));
    token = text.substring(start, pos);
  }

  private TriggerNode expression() throws ParseException {
    // Chains fold to the left: x|y|z gives Or(Or(x,y),z).
    TriggerNode node = andExpression();
    while ("|".equals(token)) {
      next();
      node = join(new OrNode(), node, andExpression(), BooleanNode.class);
    }
    return node;
  }

  private TriggerNode andExpression() throws ParseException {
    // & binds tighter than |, so x|y&z gives Or(x,And(y,z)).
    TriggerNode node = relation();
    while ("&".equals(token)) {
      next();
      node = join(new AndNode(), node, relation(), BooleanNode.class);
    }
    return node;
  }

  /**
   * At most one comparison per level: in 1<2<3EOE the second < is left over, and
   * generateExpression rejects it.
   */
  private TriggerNode relation() throws ParseException {
    TriggerNode node = sum();
    TriggerNode comparison = null;
    if ("<=".equals(token)) comparison = new LessEqualNode();
    else if (">=".equals(token)) comparison = new GreaterEqualNode();
    else if ("==".equals(token)) comparison = new EqualNode();
    else if ("!=".equals(token)) comparison = new NotEqualNode();
    else if ("<".equals(token)) comparison = new LessNode();
    else if (">".equals(token)) comparison = new GreaterNode();
    if (comparison == null)
      return node;
    next();
    return join(comparison, node, sum(), ArithmeticNode.class);
  }

  private TriggerNode sum() throws ParseException {
    // Folds to the left, so 5-2-1 gives (5-2)-1 = 2.
    TriggerNode node = product();
    while ("+".equals(token) || "-".equals(token)) {
      TriggerNode operator = "+".equals(token) ? new AddNode() : new SubtractNode();
      next();
      node = join(operator, node, product(), ArithmeticNode.class);
    }
    return node;
  }

  private TriggerNode product() throws ParseException {
    // * and / bind tighter than + and -, so 1+2*3 gives Add(1,Mul(2,3)).
    TriggerNode node = unary();
    while ("*".equals(token) || "/".equals(token)) {
      TriggerNode operator = "*".equals(token) ? new MultiplyNode() : new DivideNode();
      next();
      node = join(operator, node, unary(), ArithmeticNode.class);
    }
    return node;
  }

  private TriggerNode unary() throws ParseException {
    // A - that reaches here is a sign, because sum() consumes any - between operands: 5--3 gives
    // 5-(-3) = 8.
    if (!"-".equals(token))
      return primary();
    next();
    // Only a number may follow the sign, so -P["x"] and -(1) are errors.
    if (!Character.isDigit(token.charAt(0)))
      throw error("Expected a number after - but found " + token);
    TriggerNode node = new NumericLeaf(-Double.parseDouble(token));
    next();
    return node;
  }

  private TriggerNode primary() throws ParseException {
    TriggerNode node;
    // Double.parseDouble accepts every number shape that next() scans, the exponent included.
    if (Character.isDigit(token.charAt(0))) {
      node = new NumericLeaf(Double.parseDouble(token));
    }
    else if (token.startsWith("P[\"")) {
      // P tokens give a numeric property leaf and B tokens a Boolean one; both resolve through
      // property().
      node = new PropertyLeaf(property(token));
    }
    else if (token.startsWith("B[\"")) {
      node = new BooleanLeaf(property(token));
    }
    else if ("(".equals(token)) {
      // A group restarts at the lowest precedence, so it may hold | and &.
      next();
      node = expression();
      if (!")".equals(token))
        throw error("Expected ) but found " + token);
      node.setParenthesised(true);
    }
    else if ("!(".equals(token)) {
      next();
      // !( needs a Boolean inside, so !(1+2) is rejected.
      node = check(expression(), BooleanNode.class);
      if (!")".equals(token))
        throw error("Expected ) but found " + token);
      node.setInverted(true);
    }
    else
      throw error("Unexpected " + token);
    // Consumes the leaf token or the closing ), leaving the next token for the caller.
    next();
    return node;
  }

  private ModelPropertyInterface property(String tag) throws ParseException {
    // The key is the whole token, such as P["tag"]. A missing key and a value of another type give
    // the same error.
    Object property = properties.get(tag);
    if (!(property instanceof ModelPropertyInterface))
      throw error("Unknown property " + tag);
    return (ModelPropertyInterface)property;
  }
}
