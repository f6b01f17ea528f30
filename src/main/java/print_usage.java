// this class prints out an error message and a usage message
class print_usage {

  /**
   * Prints the given message and then the fixed usage line, both to standard error.
   */
  public void lineout(String S)
  {
   System.err.println(S);
   System.err.println("usage: HyperDog [-v] [-s sourceFileName] [-o outputFileName] [-k keywordsFileName]");
  }
}
